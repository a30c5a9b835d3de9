/*
 * Fetches a URL into a file on a new thread per call, reporting percent progress, success or
 * failure; all callbacks run on that thread, not the main thread.
 */
package com.pelnotra.tgsdklib.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread.
 */
public class DownloadUtil
{
	public interface DownloadCallback
	{
		void onSuccess();

		// progress: 0 to 100
		void onProgress(float progress);

		void onFailure();
	}

	private static DownloadUtil instance;

	/**
	 * Lazily made shared instance; synchronized so two first callers get the same one.
	 */
	public static synchronized DownloadUtil get()
	{
		if (instance == null)
		{
			instance = new DownloadUtil();
		}
		return instance;
	}

	public void download(final String url, final String fullFilePath, final DownloadCallback callback)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				File file = new File(fullFilePath);
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// A non-200 answer fails before any file is created.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						conn.disconnect();
						callback.onFailure();
						return;
					}
					// This is -1 when the server sends no length, and then no progress is
					// reported; 4096 of 8192 bytes gives 50.0.
					long total = conn.getContentLength();
					long done = 0;
					// Makes the missing parent folders, since FileOutputStream can't create them.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
					{
						out.write(buf, 0, n);
						done += n;
						if (total > 0)
						{
							callback.onProgress(done * 100f / total);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					callback.onSuccess();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// Drops a partly written file so it isn't taken for a full download.
					file.delete();
					callback.onFailure();
				}
			}
		}).start();
	}
}
