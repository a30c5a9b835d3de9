/*
 * Holds the outcome of one WebRequest, with status code, response headers, declared length, body
 * bytes or the path of the file it was written to, and any error, and converts it to and from JSON
 * for WebRequest's disk cache. toJson stores the body as Base64 and the headers as a JSON string
 * whose values join each list with "||"; fromJson and parseHeaders reverse this. getLastModified
 * feeds the conditional GET, and getLength and getContentLength supply the listener's progress
 * numbers.
 */
package mobi.oneway.sdk.http;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mobi.oneway.sdk.utils.Base64Codec;
import mobi.oneway.sdk.utils.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回信息.
 */
public class WebResponse {

    /**
     * Stays 0 for a response built only to carry an error.
     */
    private int code; // HTTP 响应码
    private Map<String, List<String>> headers; // header
    /**
     * -1 when the server declared no length.
     */
    private long contentLength; // Content-Length
    private byte[] bytes; // 响应的数据(可能为空)
    private String filePath; // 下载的文件
    private WebRequest request;
    private Throwable error; // 如果发生错误, 抛出的错误

    WebResponse(WebRequest req) {
        setRequest(req);
    }

    /**
     * Returns null when json is null or when "code", "contentLength" or "headers" is missing or
     * malformed; "bytes" and "file" are optional and stay null when absent.
     */
    public static WebResponse fromJson(JSONObject json, WebRequest request) {
        if (json == null) {
            return null;
        }

        try {
            WebResponse resp = new WebResponse(request);
            int code = json.getInt("code");
            String bytes = json.optString("bytes", null);

            resp.setCode(code);

            if (bytes != null) {
                resp.setBytes(Base64Codec.decode(bytes.getBytes("ASCII")));
            }

            int contentLength = json.getInt("contentLength");

            resp.setContentLength(contentLength);
            resp.parseHeaders(json.getString("headers"));
            resp.setFilePath(json.optString("file", null));
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The literal "null" written by headersToJson restores a null map; otherwise each value is
     * split on "||", so "a||b" becomes the list [a, b].
     */
    private void parseHeaders(String json) throws JSONException {
        if ("null".equals(json)) {
            headers = null;
            return;
        }
        headers = new HashMap<String, List<String>>();

        JSONObject headersJson = new JSONObject(json);
        Iterator it = headersJson.keys();

        while (it.hasNext()) {
            String key = (String) it.next();
            String[] vals = headersJson.getString(key).split("\\|\\|");

            headers.put(key, Arrays.asList(vals));
        }
    }

    /**
     * Skips entries with a null key, which HttpURLConnection uses for the status line; a list [a,
     * b] is stored as "a||b", and the resulting object is returned as a string nested inside
     * toJson's output.
     */
    private String headersToJson() {
        if (headers == null) {
            return "null";
        }
        JSONObject json = new JSONObject();
        Iterator<Entry<String, List<String>>> it = headers.entrySet().iterator();

        while (it.hasNext()) {
            Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();

            if (key == null) {
                continue;
            }
            String val = Strings.join("||", entry.getValue().toArray());

            try {
                json.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public String getUrl() {
        return getRequest().getUrl();
    }

    public WebResponse setError(Throwable error) {
        this.error = error;
        return this;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * 设置保存文件路径, 不设置则返回 bytes[]
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setRequest(WebRequest request) {
        this.request = request;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Decodes with the platform's default charset; file downloads have no bytes and give null.
     */
    public String getString() {
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    public JSONObject getJSON() throws JSONException {
        return new JSONObject(getString());
    }

    /**
     * 已获取内容的长度, 未知时返回 -1
     */
    public long getLength() {
        // Prefers the in-memory body, then the file's current size on disk, otherwise -1.
        if (bytes != null) {
            return bytes.length;
        }

        if (filePath != null) {
            return new File(filePath).length();
        }
        return -1;
    }

    /**
     * 只有输出文件时才有值
     */
    public String getFilePath() {
        return filePath;
    }

    public WebRequest getRequest() {
        return request;
    }

    /**
     * 获取返回的头部Header
     */
    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * False when no request is attached.
     */
    public boolean isCanceled() {
        return request != null && request.isCanceled();
    }

    public int getCode() {
        return code;
    }

    /**
     * null when there are no headers at all, "" when Last-Modified is missing, otherwise its first
     * value.
     */
    public String getLastModified() {
        if (headers == null) {
            return null;
        }
        List<String> val = headers.get("Last-Modified");

        if (val == null || val.size() == 0) {
            return "";
        }
        return val.get(0);
    }

    /**
     * Returns null if JSON building fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("code", code);

            if (bytes != null) {
                String content = new String(Base64Codec.encode(bytes));

                json.put("bytes", content);
            }
            json.put("contentLength", contentLength);
            json.put("headers", headersToJson());

            if (filePath != null) {
                json.put("file", filePath);
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This JSON text is the value WebRequest stores in its cache and digests.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }

}
