/*
 * Fires each tracking URL of a JSON array as its own GET on a new thread, ignoring the answer.
 */
package com.pelnotra.tgsdklib.request;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Sends tracking pings: one GET per URL of the array, off the main thread.
 */
public class TrackingReporter
{
	public static void report(final JSONArray urls)
	{
		if (urls == null)
		{
			return;
		}
		for (int i = 0; i < urls.length(); i++)
		{
			final String url = urls.optString(i);
			// optString gives "" for a missing or null entry, which is skipped.
			if (url.length() == 0)
			{
				continue;
			}
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						// Reading the code is what sends the request; the body is never read.
						conn.getResponseCode();
						conn.disconnect();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
