/*
 * HTTP helpers over HttpURLConnection, with 10 s timeouts for requests and 30 s for downloads. get
 * and getWithSence read the whole body into one string. They throw a ServerResponse carrying the
 * status for codes 400 and up, or -1 for any other failure. post also returns error bodies as
 * responses. download writes the body of a 200 response to a file and reports success as a
 * boolean. Spaces in URLs become %20; no other encoding is done.
 */
package com.zalbevo.video;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

final class VideoHttp {
	public static ServerResponse get(String url, String urlParameters) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			// Parameters are appended as given, so urlParameters must carry its own "?" and
			// separators; base + "?a=b c" becomes base + "?a=b%20c".
			url = (url + urlParameters).replaceAll(" ", "%20");
			URL newUrl = new URL(url);
			connection = (HttpURLConnection) newUrl.openConnection();

			connection.setRequestMethod("GET");

			connection.setInstanceFollowRedirects(true);

			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);

			//Get Response
			int code = connection.getResponseCode();
			// Codes 400 and up are thrown with a message but no body.
			if (code >= 400) {
				throw new ServerResponse(code, "服务器内部异常");
			}
			reader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
			StringBuilder response = new StringBuilder();
			String line;
			// readLine drops line ends, so the lines of a multi-line body are joined with nothing
			// between them.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

			return new ServerResponse(code, "", response.toString());
		} catch (ServerResponse e) {
			throw e;
		} catch (Exception e) {
			throw new ServerResponse(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static ServerResponse post(String url, String deviceId, String appid,
			String packageName, String data) {
		HttpURLConnection connection = null;
		try {
			url = url.replaceAll(" ", "%20");
			URL newUrl = new URL(url);
			connection = (HttpURLConnection) newUrl.openConnection();

			connection.setRequestMethod("POST");

			// Device id, package, app id ("-" when empty) and OS type go as request headers, and
			// data goes as the body.
			connection.setRequestProperty("device_id", deviceId);
			connection.addRequestProperty("package_name", packageName);
			connection.addRequestProperty("app_id",
					TextUtils.isEmpty(appid) ? "-" : appid);
			connection.addRequestProperty("os_type", "android");

			connection.setDoOutput(true);

			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);

			// Send data
			OutputStream outputStream = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					outputStream));
			// getBytes uses the platform default charset.
			outputStream.write(data.getBytes());
			outputStream.flush();
			outputStream.close();

			// Get Response
			int code = connection.getResponseCode();
			BufferedReader reader = null;
			// Error responses are read from the error stream and returned rather than thrown, so
			// callers must check the code themselves.
			if (code >= 400) {
				reader = new BufferedReader(new InputStreamReader(
						connection.getErrorStream()));
			} else {
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
			}
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

			return new ServerResponse(code, "", response.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URL, becomes status -1.
			throw new ServerResponse(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns true after copying a 200 body, with no length check. Any other code returns false
	 * without creating the file.
	 */
	static boolean download(String url, String dir, String name) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				// File joins dir and name, so dir needs no trailing separator.
				File imageFile = new File(dir, name);
				fos = new FileOutputStream(imageFile);
				byte[] b = new byte[4096];
				int count = -1;
				while ((count = in.read(b)) > 0) {
					fos.write(b, 0, count);
					fos.flush();
				}
				in.close();
				fos.close();
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fos != null) fos.close();
				if (in != null) in.close();
			} catch (IOException closeError) {
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Works like get, but takes a full URL and sends sence in the DJ-SENCE header when it is not
	 * blank.
	 */
	public static ServerResponse getWithSence(String url, String sence) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			url = url.replaceAll(" ", "%20");
			URL newUrl = new URL(url);
			connection = (HttpURLConnection) newUrl.openConnection();

			connection.setRequestMethod("GET");

			connection.setInstanceFollowRedirects(true);

			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);

			if (DeviceUtils.isNotBlank(sence)) {
				connection.addRequestProperty("DJ-SENCE", sence);
			}

			//Get Response
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new ServerResponse(code, "服务器内部异常");
			}
			reader = new BufferedReader(new InputStreamReader( connection.getInputStream()));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

			return new ServerResponse(code, "", response.toString());
		} catch (ServerResponse e) {
			throw e;
		} catch (Exception e) {
			throw new ServerResponse(-1, "网络异常", "网络异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
