/*
 * Subclasses supply the host path and fill params. send clears params and rebuilds them, so the
 * same object can be sent again. Work moves from the caller's thread to a new background thread
 * for the HTTP call, then back to the main thread for deliver. Because deliver is only reached
 * through that post, callbacks always run on the main thread.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import android.os.Handler;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request to the SDK's server: "http://" + url() followed by the params buildParams() put,
 * joined as given (a request encodes its own values). It is sent on its own thread; the JSON answer
 * goes through parseResponse and the callback on the main thread. An I/O error, an HTTP status
 * other than 2xx or an answer that is not a JSON object calls onFailure.
 */
public abstract class BaseRequest {

	public interface RequestCallback {
		void onSuccess(BaseRequest request, Map<String, String> response);

		void onFailure(BaseRequest request, String error);
	}

	/**
	 * A LinkedHashMap keeps the order in which buildParams puts entries, so the query string
	 * follows that order.
	 */
	protected Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Optional; without a callback, a failure is only logged in debug mode and a success is not
	 * reported at all.
	 */
	public RequestCallback callback = null;

	protected abstract String url();

	protected abstract void buildParams();

	/**
	 * The answer's top-level values as strings.
	 */
	protected Map<String, String> parseResponse(JSONObject jsonObject) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			map.put(key, jsonObject.optString(key));
		}
		return map;
	}

	public void send() {
		// Clearing first lets a resend pick up fresh values, such as ids that changed since the
		// last send.
		this.params.clear();
		this.buildParams();
		// The scheme is fixed here; url() supplies the host and path, up to and including "?".
		StringBuilder sb = new StringBuilder("http://").append(this.url());
		boolean first = true;
		for (Entry<String, String> entry : this.params.entrySet()) {
			if (!first) {
				sb.append("&");
			}
			// Values go in unchanged, so each subclass must encode its own, and a null value
			// becomes empty; for example, c=counter&a=api&appid=....
			sb.append(entry.getKey()).append("=").append(null == entry.getValue() ? "" : entry.getValue());
			first = false;
		}
		final String address = sb.toString();
		TGSDKUtil.debug("Request : " + address);
		// Starts one new thread per request; nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = get(address);
				} catch (IOException e) {
					error = e.toString();
				}
				final String answer = body;
				final String failure = error;
				// A new main-looper Handler per request, so deliver and the callbacks run on the
				// UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(answer, failure);
					}
				});
			}
		}).start();
	}

	private void deliver(String body, String error) {
		if (null == error) {
			try {
				// The body is never null here, because get either returns a string or throws. A
				// body that is not a JSON object, such as an array, throws JSONException and is
				// treated as a failure.
				Map<String, String> response = this.parseResponse(new JSONObject(body));
				if (null != this.callback) {
					this.callback.onSuccess(this, response);
				}
				// Returns here so a parsed answer never also reaches onFailure.
				return;
			} catch (JSONException e) {
				error = "Bad response : " + e.getLocalizedMessage();
			}
		}
		TGSDKUtil.debug("Request fail : " + error);
		if (null != this.callback) {
			this.callback.onFailure(this, error);
		}
	}

	private static String get(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		// Allows 10 seconds to connect and 10 seconds per read; a timeout is an IOException and
		// ends in onFailure.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("User-Agent", "TGSDK");
		try {
			int code = conn.getResponseCode();
			// Codes outside the 2xx range throw, so the body of a 404 page is never parsed.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The whole body is collected as bytes before decoding, so a multi-byte UTF-8
			// character split across reads stays intact.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// disconnect runs both on success and on every exception path.
			conn.disconnect();
		}
	}
}
