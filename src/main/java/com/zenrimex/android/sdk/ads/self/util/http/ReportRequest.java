/*
 * Collects form parameters in insertion order. send() then encodes them as UTF-8 form data, posts
 * them on a new thread with 10-second timeouts, and passes the reply body or an error text to the
 * callback on that same thread.
 */
package com.zenrimex.android.sdk.ads.self.util.http;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报请求: a form POST of the added parameters, sent on its own thread. A map value goes as a JSON
 * object; a null value is left out.
 */
public class ReportRequest {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ReportRequest(String url, Context context) {
        this.url = url;
    }

    /**
     * A repeated key replaces the earlier value. A Map becomes JSON text, for example {"w":"10"},
     * and a null value is skipped, so its key is not sent at all.
     */
    public void addParam(String key, Object value) {
        if (value instanceof Map) {
            params.put(key, new JSONObject((Map<?, ?>) value).toString());
        } else if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void send(final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // For example, a=1 and b="x y" encode to a=1&b=x+y, since URLEncoder turns a
                    // space into a plus.
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Only status 200 reads the body. Any other status, for example 500, gives
                    // error "HTTP 500" and a null response.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            reply.write(buf, 0, n);
                        }
                        in.close();
                        response = reply.toString("UTF-8");
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                // The callback runs on the worker thread, so UI work in it has to be posted to the
                // main thread.
                if (callback != null) {
                    callback.onResult(response, error);
                }
            }
        }).start();
    }
}
