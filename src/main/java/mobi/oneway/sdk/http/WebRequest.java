/*
 * Builds and runs one HTTP request over HttpURLConnection, either synchronously through execute()
 * or on SdkConfig's executor with the result posted to the main thread. execute() drives the flow:
 * onRequestStart logs, prepareParams fixes the method, checks the timeouts, appends urlParams to
 * url and sets User-Agent, prepareConnection applies headers, a conditional GET from the cache and
 * HTTPS settings, sendBody writes POST data, then copyStream reads the body into memory or into
 * filepath while reporting progress. Fresh responses are stored in a static disk Cache shared by
 * all instances, keyed by getSign(), and a cached response loaded for a GET is returned on 304 or
 * when the request throws. prepareParams rewrites url and headers in place, and getSign keeps the
 * first key it computes.
 */
package mobi.oneway.sdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.core.SdkConfig;
import mobi.oneway.sdk.utils.Cache;
import mobi.oneway.sdk.utils.DeviceInfo;
import mobi.oneway.sdk.utils.Digest;
import mobi.oneway.sdk.utils.FileUtils;
import mobi.oneway.sdk.utils.IoUtils;
import mobi.oneway.sdk.utils.Logger;
import mobi.oneway.sdk.utils.MainThread;
import mobi.oneway.sdk.utils.Strings;
import mobi.oneway.sdk.track.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用 HTTP 请求, 目前支持 HEAD GET POST
 */
@SuppressWarnings("rawtypes")
public class WebRequest {

  public static final String METHOD_HEAD = "HEAD";// 只请求资源的头部
  public static final String METHOD_GET = "GET";// 向特定的资源发出请求
  public static final String METHOD_POST = "POST";// 向指定资源提交数据进行处理请求(例如提交表单或者上传文件)

  /* Content-Types */
  public static final String HEADER_CONTENT_TYPE = "Content-Type";

  private static final String LOG_TAG = "OnewaySdk-Http";

  // 默认超时时间 10s
  private static final int defTimeout = 10000;

  /**
   * 缓存版本号, 不带此前缀的旧缓存会被清除
   */
  private static final String VER = "V1";

  /**
   * Built on first use by getDefUserAgent and reused by every request afterwards.
   */
  private static String defUserAgent;
  /**
   * Shared by all instances; volatile so the double-checked creation in getCache publishes a fully
   * opened Cache.
   */
  private static volatile Cache cache;

  /**
   * prepareParams appends the encoded urlParams to this value, so after execute() it holds the
   * full query URL.
   */
  private String url;
  private String requestType;
  /**
   * Set by loadCachedResp during prepareConnection (GET only), returned on 304 or on failure, and
   * reset to null once a fresh response arrives so that cacheResp will store it.
   */
  private WebResponse cachedResp;
  /**
   * Memoized cache key; see getSign.
   */
  private String sign;

 
  /**
   * addParams stores the caller's map itself when none is set yet, so later addParam or addParams
   * calls write into that same map.
   */
  private Map<String, String> urlParams;

 
  /**
   * Every entry, including User-Agent and Content-Type, becomes part of the cache key built by
   * getSign.
   */
  private Map<String, String> headers = new HashMap<String, String>();

 
  /**
   * Must be greater than 0 when execute() runs, or prepareParams throws IllegalArgumentException.
   */
  private int connectTimeout = defTimeout;

 
  private int readTimeout = defTimeout;
  
  /**
   * Read by copyStream before each chunk, so a cancel() from another thread stops the transfer at
   * the next read.
   */
  private volatile boolean canceled = false;
  private boolean enableCache = true;

  private DownloadListener downloadListener;

  private String body;
  private String filepath;// 设置则结果存在此文件
  /**
   * Passed to FileOutputStream; false truncates an existing file at filepath.
   */
  private boolean append = false;// 内容追加模式
  private Proxy proxy;

  /**
   * requestType stays null here and prepareParams turns it into GET.
   */
  public WebRequest(String url) {
    this(url, null, null, null);
  }

  public WebRequest(String url, String requestType, Map<String, String> params, String body) {
    setUrl(url);
    setRequestType(requestType);
    addParams(params);
    // A non-null body also sets Content-Type to text/plain.
    setBody(body);
  }

  /**
   * Stores a fresh response as JSON under getSign() and its digest under hashKey(). It skips
   * responses that came from the cache (cachedResp non-null), so a 304 never rewrites the entry,
   * and canceled requests, whose content may be cut short.
   */
  private void cacheResp(WebResponse resp) {
    if (!enableCache || isCanceled()) {
      return;
    }
    if (cachedResp != null) {
      return;
    }

    try {
      // toString() serializes through WebResponse.toJson, with the body as Base64 and a file
      // download recorded only by its path.
      String json = resp.toString();

      if (json == null) {
        return;
      }
      // For a file download this is the digest of the file at filepath, not of json, which is why
      // loadCachedResp checks it against the file.
      String hash = hash(json);

      if (hash == null) {
        return;
      }

      cache.put(hashKey(), hash(json));
      cache.put(getSign(), json);
      log("response cached successfully.");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void clearCachedResp() {
    if (cache == null) {
      return;
    }

    cache.remove(getSign());
  }

  /**
   * Runs once, when getCache opens the shared cache: first removes every file lacking the "V1-"
   * prefix, then, if 200 or more remain, sorts the names and deletes the first half; with 250
   * files, the 125 names that sort first are removed.
   */
  private static void clearOldCache(File cacheDir) {
    // 清除指定前缀的缓存
    String[] files = cacheDir.list(new FilenameFilter() {

      @Override
      public boolean accept(File dir, String name) {
        // True marks a file for deletion, so the filter selects the old-format names rather than
        // the current ones.
        return !name.startsWith(VER + "-");
      }
    });

    for (String filepath : files) {
      FileUtils.delete(cacheDir.getAbsolutePath() + "/" + filepath);
    }

    // 限制 HTTP 缓存数量
    files = cacheDir.list();

    if (files.length >= 200) {
      Arrays.sort(files);

      for (int i = 0; i < files.length / 2; i++) {
        FileUtils.delete(cacheDir.getAbsolutePath() + "/" + files[i]);
      }
    }
  }

  /**
   * @param resp 用于onProgress
   * @return 已读取的字节数
   */
  private int copyStream(HttpURLConnection conn, OutputStream out, WebResponse resp) throws IOException {
    // total is whatever getContentLength reports, -1 when the server sends no length, and is
    // passed through unchanged to each onProgress call.
    int hadReadTotal = 0;
    BufferedInputStream in = null;
    BufferedOutputStream bufferedOut = null;
    int total = conn.getContentLength();

    try {
      bufferedOut = new BufferedOutputStream(out);
      in = new BufferedInputStream(conn.getInputStream());

      byte[] buf = new byte[1024];
      int len;

      // After cancel() the loop ends early and returns only the bytes read so far; the caller
      // still treats the result as complete.
      while (!isCanceled() && (len = in.read(buf)) != -1) {
        bufferedOut.write(buf, 0, len);
        hadReadTotal += len;
        onProgress(total, hadReadTotal, resp);
      }
      bufferedOut.flush();
    } finally {
      // bufferedOut wraps out, so closing it here also closes the caller's stream, including the
      // FileOutputStream opened in execute().
      IoUtils.closeQuietly(in, bufferedOut);
    }
    return hadReadTotal;
  }

  /**
   * Form-encodes in UTF-8, so "a b&c" becomes "a+b%26c"; null stays null and the raw string is
   * returned if UTF-8 is reported unsupported.
   */
  private static String encode(String s) {
    if (s == null) {
      return null;
    }
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return s;
    }
  }

  public static String get(String url) throws IOException {
    return new WebRequest(url).execute().getString();
  }

  public static String get(String url, Map<String, String> params) throws IOException {
    // getString(), not execute(), so a default HttpInterceptor may answer without any network
    // call.
    return new WebRequest(url).addParams(params).getString();
  }

  /**
   * Prefers the device name, falls back to the package name, URL-encodes it and falls back again
   * to "OnewaySdk", then appends "/" and the http.agent system property; a device name "My Phone"
   * yields "My+Phone/" followed by that property.
   */
  private static String getDefUserAgent() {
    if (defUserAgent != null) {
      return defUserAgent;
    }

    Context context = AppContext.getContext();
    String deviceId = DeviceInfo.getDeviceName(context);

    deviceId = deviceId == null ? DeviceInfo.getPackageName(context) : deviceId;
    deviceId = encode(deviceId);
    deviceId = deviceId == null ? "OnewaySdk" : deviceId;

    defUserAgent = deviceId + "/" + System.getProperty("http.agent");
    return defUserAgent;
  }

  /**
   * 发送GET请求, 返回 JSONObject
   */
  public static JSONObject getJSON(String url) throws IOException, JSONException {
    return new WebRequest(url).execute().getJSON();
  }

  /**
   * Key of the form "V1-" plus the digest of method, URL and headers; the first call must come
   * after prepareParams (it comes from loadCachedResp or cacheResp) so the key covers the final
   * URL with its query and the User-Agent header, and later changes to this request do not alter
   * it.
   */
  private String getSign() {
    if (sign != null) {
      return sign;
    }

    sign = Strings.concat(requestType, " ", this.url, "", headers);
    sign = Strings.concat(VER, "-", Digest.digest(sign));
    return sign;
  }

  /**
   * Returns null while there is no application Context or no cache directory, so callers must
   * handle a missing cache; the first successful call also prunes the directory with
   * clearOldCache.
   */
  private Cache getCache() {
    if (cache != null) {
      return cache;
    }

    if (AppContext.getContext() == null) {
      return null;
    }

    synchronized (Cache.class) {
      if (cache != null) {
        return cache;
      }

      File cacheDir = SdkConfig.getCacheDir("http_" + VER);

      if (cacheDir == null) {
        return null;
      }
      clearOldCache(cacheDir);
      cache = Cache.open(cacheDir, 20000000L, Integer.MAX_VALUE);
      return cache;
    }
  }

  /**
   * 文件下载的内容做hash
   */
  private String hash(String content) {
    // Download responses are checked by the written file's content, so the content argument is
    // ignored for them.
    if (isDownloadToFile()) {
      return Digest.digestFile(filepath);
    } else {
      return Digest.digest(content);
    }
  }

  private String hashKey() {
    return getSign() + "_hash";
  }

  /**
   * Returns true only if both entries exist, the stored digest equals the digest of the stored
   * JSON (for a request written to a file, the stored digest is the file's), and the JSON parses.
   * For file responses, the file must also exist with the stored content length and be present at
   * this.filepath with a matching digest. Otherwise it returns false, with cachedResp cleared on
   * the file checks.
   */
  private boolean loadCachedResp() {
    if (!enableCache) {
      return false;
    }

    try {
      Cache cache = getCache();

      if (cache == null) {
        return false;
      }

      String hash = cache.get(hashKey());

      if (hash == null) {
        return false;
      }

      String json = cache.get(getSign());

      if (json == null) {
        return false;
      }

      // For file downloads the stored digest belongs to the file, so it can only be checked after
      // the file is in place below.
      if (!isDownloadToFile() && !hash.equals(Digest.digest(json))) {
        return false;
      }
      // The restored response is bound to this request, so its isCanceled() follows this request's
      // cancel flag.
      cachedResp = WebResponse.fromJson(new JSONObject(json), this);

      // 校验
      if (cachedResp == null) {
        return false;
      }

      if (cachedResp.getFilePath() == null) {
        return true;
      }

      File file = new File(cachedResp.getFilePath());

      // A response stored without a known length keeps contentLength -1, which never equals a
      // file's length, so such downloads are never reused from the cache.
      if (!FileUtils.exists(file) || file.length() != cachedResp.getContentLength()) {
        cachedResp = null;
        return false;
      }

      if (!cachedResp.getFilePath().equals(this.filepath)) {
        // Reuses a file cached for another target path by copying it to this request's filepath
        // before checking its digest.
        FileUtils.copy(cachedResp.getFilePath(), this.filepath);
      }

      if (!hash.equals(Digest.digestFile(this.filepath))) {
        cachedResp = null;
        return false;
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Both log helpers print only when SdkConfig.debug is set.
   */
  private void log(Object... objs) {
    if (!SdkConfig.debug) {
      return;
    }
    Log.d(LOG_TAG, Strings.join(" ", objs));
  }

  private void logLs(Object... objs) {
    if (!SdkConfig.debug) {
      return;
    }
    for (Object obj : objs) {
      Log.d(LOG_TAG, String.valueOf(obj));
    }
  }

  /** Map 转成 url 参数 */
  public static String mapToQueryString(Map<String, String> params, boolean encode) {
    StringBuilder sb = new StringBuilder();
    Iterator it = params.keySet().iterator();

    while (it.hasNext()) {
      String key = (String) it.next();
      String value = params.get(key);
      if (encode) {
        key = encode(key);
        value = encode(value);
      }

      sb.append(key);
      sb.append('=');
      sb.append(value);
      sb.append('&');
    }
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  private void onComplete(int total, int downloaded, WebResponse resp) {
    if (downloadListener == null){
      return;
    }
    downloadListener.onComplete(total, downloaded, resp);
  }

  private void onProgress(int total, int downloaded, WebResponse resp) {
    if (downloadListener == null){
      return;
    }
    downloadListener.onProgress(total, downloaded, resp);
  }

  /**
   * Runs before prepareParams, so the logged method may still be null and the URL lacks the query
   * from urlParams.
   */
  private void onRequestStart() {
    if (!Logger.isEnabled()){
      return;
    }
    log("Request Start ===== ", getRequestType(), " ", url);

    if (urlParams != null) {
      log("urlParams: ", urlParams);
    }

    if (headers != null) {
      log("headers: ", headers);
    }

    if (body != null) {
      log("body: ", body);
    }
  }

  /**
   * Both fresh and cached responses pass through here; cacheResp ignores the cached ones, so only
   * network results are written to the cache.
   */
  private void onSuccess(WebResponse resp) {
    log("Request Success ===== ", getRequestType(), " ", url);

    if (cachedResp != null) {
      log("Use cached response.");
    }
    cacheResp(resp);
    log("Response code = ", resp.getCode());

    if (isDownloadToFile()) {
      log("downloaded to file: " + filepath);
    } else {
      log("response Body: " + resp.getString());
    }
  }

  public static String post(String url, String body) throws IOException {
    return new WebRequest(url, METHOD_POST, null, body).execute().getString();
  }

  public static JSONObject postJSON(String url, JSONObject json) throws IOException, JSONException {
    return new WebRequest(url, METHOD_POST, null, null).setBody(json).execute().getJSON();
  }

  private HttpURLConnection prepareConnection() throws IOException {

	  
	  HttpURLConnection conn;
	  
	  // A proxy set by setProxy routes the connection; without one the system default applies.
	  if (getProxy() != null){
		  conn = (HttpURLConnection) new URL(getUrl()).openConnection(getProxy());
	  }else{
		  conn = (HttpURLConnection) new URL(getUrl()).openConnection();
	  }
	  
    // Redirects are not followed, so a 3xx status and its body come back as the response.
    conn.setInstanceFollowRedirects(false);
    conn.setConnectTimeout(getConnectTimeout());
    conn.setReadTimeout(getReadTimeout());
    conn.setRequestMethod(getRequestType());
    // 关闭 content-encoding gzip
    conn.setRequestProperty("Accept-Encoding", "");

    if (headers != null) {
    	
      for (String key : headers.keySet()) {
        conn.setRequestProperty(key, headers.get(key));
      }
    }

    // loadCachedResp runs before the nocache check, so with a "nocache" header no
    // If-Modified-Since is sent but cachedResp can still be returned by execute when the request
    // fails; the "nocache" header itself is also sent to the server.
    if (METHOD_GET.equals(requestType) && loadCachedResp() && headers.get("nocache") == null) {
      Logger.debug("load response cache success.");
      conn.setRequestProperty("If-Modified-Since", cachedResp.getLastModified());
    }
    if (URLUtil.isHttpsUrl(url)) {
      HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
      httpsConn.setHostnameVerifier(new HostnameVerifier2());
      httpsConn.setSSLSocketFactory(SslSocketFactories.getSocketFactory());
    }
    return conn;
  }

  /**
   * Must run before prepareConnection, which relies on the final method, URL and User-Agent.
   */
  private void prepareParams() {
    // requestType
    if (requestType == null) {
      requestType = METHOD_GET;
    }
    requestType = requestType.toUpperCase();

    // timeout 校验
    if (getReadTimeout() <= 0) {
      throw new IllegalArgumentException("read timeout=" + getReadTimeout() + " is <= 0.");
    }

    if (connectTimeout <= 0) {
      throw new IllegalArgumentException("connect timeout=" + getConnectTimeout() + " is <= 0.");
    }

    // urlParams
    if (urlParams != null) {
      url += (url.indexOf("?") > 0 ? "&" : "?");
      url += mapToQueryString(urlParams, true);
    }

    // User-Agent
    String agent = Tracker.userAgent;

    // Tracker.userAgent wins when it is non-empty; otherwise the shared default is used.
    if (agent == null || agent.length() <= 0) {
      agent = getDefUserAgent();
    }
    setHeader("User-Agent", agent);
  }

  /**
   * Only POST sends data: the body set through setBody if non-empty, else the URL's own query
   * string, written as UTF-8; the query also stays in the URL.
   */
  private void sendBody(HttpURLConnection conn) throws IOException {
    if (!METHOD_POST.equals(getRequestType())) {
      return;
    }
    PrintWriter out = null;

    try {
      conn.setDoOutput(true);
      out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));

      if (!TextUtils.isEmpty(body)) {
        out.write(body);
      } else if (!TextUtils.isEmpty(getQuery())) {// url?k=v
        out.write(getQuery());
      }
      out.flush();
    } finally {
      IoUtils.closeQuietly(out);
    }
  }

  /**
   * The value is stored through String.valueOf, so null becomes "null".
   */
  public WebRequest addParam(String key, Object val) {
    if (urlParams == null) {
      urlParams = new HashMap<String, String>();
    }
    urlParams.put(key, String.valueOf(val));
    return this;
  }

  /**
   * url 参数
   */
  public WebRequest addParams(Map<String, String> params) {
    // A null params leaves urlParams null, so no query is appended later.
    if (this.urlParams == null) {
      this.urlParams = params;
      return this;
    }

    if (params == null || params.size() <= 0) {
      return this;
    }
    this.urlParams.putAll(params);
    return this;
  }

  /**
   * Does not abort the connection; it stops copyStream at its next chunk and makes the async
   * callback report onError.
   */
  public void cancel() {
    canceled = true;
  }

  /**
   * 禁用缓存
   */
  public WebRequest disableCache() {
    // Turns off both reading (loadCachedResp) and writing (cacheResp) of the shared cache for this
    // request.
    this.enableCache = false;
    return this;
  }

  /** 同 execute() */
  public WebResponse download() throws IOException {
    return execute();
  }

  /**
   * 同步下载
   * <p>
   * 此方法可能抛出异常, 外部做处理
   */
  public WebResponse download(String sdfile, DownloadListener listener) throws IOException {
    // Overwrites rather than appends to sdfile.
    toFile(sdfile, false);
    setDownloadListener(listener);
    return execute();
  }

  public WebRequest enableCache() {
    this.enableCache = true;
    return this;
  }

  /**
   * 异步请求
   * @param callback 回调
   */
  public WebRequest execute(final ResponseCallback callback) {
    // An IOException is turned into a response with its error set, which still reaches onSuccess;
    // only a canceled request is routed to onError.
    SdkConfig.executeAsync(new Runnable() {

      @Override
      public void run() {
        WebResponse result;

        try {
          result = execute();
        } catch (IOException e) {
          e.printStackTrace();
          result = new WebResponse(WebRequest.this).setError(e);
        }
        final WebResponse res = result;
        MainThread.runOnMainThread(new Runnable() {

          @Override
          public void run() {
            if (res.isCanceled()) {
              callback.onError(new IllegalStateException("Request has been closed."), res);
              return;
            }
            callback.onSuccess(res);
          }
        });
      }
    });
    return this;
  }

  /**
   * 启动同步请求
   */
  public WebResponse execute() throws IOException {
    // res is returned only when the network read finishes; the 304 and exception paths return
    // cachedResp instead.
    WebResponse res = new WebResponse(this);
    HttpURLConnection conn = null;
    int hadRead = 0;// 已经读取到的内容大小

    try {
      onRequestStart();
      prepareParams();
      conn = prepareConnection();
      sendBody(conn);

      int code = conn.getResponseCode();

      // response not modified
      if (code == HttpURLConnection.HTTP_NOT_MODIFIED && cachedResp != null) {
        // Lengths are narrowed from long to int for the listener, and getLength() reads the cached
        // bytes or file size.
        onProgress((int) cachedResp.getContentLength(), (int) cachedResp.getLength(), cachedResp);
        onComplete((int) cachedResp.getContentLength(), (int) cachedResp.getLength(), cachedResp);
        onSuccess(cachedResp);
        return cachedResp;
      }
      cachedResp = null;
      res.setCode(code);
      res.setHeaders(conn.getHeaderFields());
      int total = conn.getContentLength();
      res.setContentLength(total);
      // An initial call with 0 bytes read reports the expected total before any data arrives.
      onProgress(total, hadRead, res);

      if (isDownloadToFile()) {
        res.setFilePath(filepath);
        // The stream is closed by copyStream.
        FileOutputStream out = new FileOutputStream(filepath, append);
        hadRead = copyStream(conn, out, res);
      } else {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        hadRead = copyStream(conn, out, res);
        res.setBytes(out.toByteArray());
      }

      onComplete(total, hadRead, res);
      onSuccess(res);
    } catch (Exception e) {
      e.printStackTrace();

      // 如果异常加载cache
      if (cachedResp != null) {
        Logger.warn("http request error, use cached response.");
        onProgress((int) cachedResp.getContentLength(), (int) cachedResp.getLength(), cachedResp);
        onComplete((int) cachedResp.getContentLength(), (int) cachedResp.getLength(), cachedResp);
        onSuccess(cachedResp);
        return cachedResp;
      }

      // Without a cached response the exception reaches the caller, after the connection is
      // disconnected in finally.
      throw e;

    } finally {
      IoUtils.disconnect(conn);
    }
    return res;
  }

  public String getBody() {
    return body;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  /**
   * Goes through getString, so a default HttpInterceptor may supply the text.
   */
  public JSONObject getJSON() throws IOException, JSONException {
    return new JSONObject(getString());
  }

  public Proxy getProxy() {
    return proxy;
  }

  /**
   * 从 url 中获取 Query
   * <p>
   * 如 .../path/page?name=a&age=2 => name=a&age=2
   */
  public String getQuery() {
    // Returns null when the URL is malformed or has no query part.
    try {
      return new URL(url).getQuery();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    }
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public String getRequestType() {
    return requestType;
  }

  /** 同 execute() */
  public WebResponse getResponse() throws IOException {
    return execute();
  }

  /**
   * 同步等待请求结果
   * @return 请求结果
   */
  public String getString() throws IOException {
    // A non-null string from the interceptor replaces the network call entirely; null falls
    // through to execute().
    HttpInterceptor inter = HttpConfig.getDefaultInterceptor();
    String str = inter == null ? null : inter.execute(this);

    if (str != null) {
      return str;
    }
    return execute().getString();
  }

  public String getUrl() {
    return url;
  }

  public boolean isCanceled() {
    return canceled;
  }

  /**
   * 是否已设置文件输出
   */
  public boolean isDownloadToFile() {
    return filepath != null;
  }

  /**
   * 设置 body, 仅 requestType=POST 时发送
   */
  public WebRequest setBody(String body) {
    // Passing null clears the body but leaves any Content-Type set earlier.
    this.body = body;
    if (body != null) {
      setHeader(HEADER_CONTENT_TYPE, "text/plain");
    }

    return this;
  }

  /**
   * key 和 value 均不做 encode
   */
  public WebRequest setBody(Map<String, String> params) {
    // The pairs are not encoded, so values containing '&' or '=' change the form's structure.
    this.body = mapToQueryString(params, false);
    setHeader(HEADER_CONTENT_TYPE, "application/x-www-form-urlencoded");
    return this;
  }

  public WebRequest setBody(JSONObject json) {
    // json must not be null.
    this.body = json.toString();
    setHeader(HEADER_CONTENT_TYPE, "application/json");
    return this;
  }

  /**
   * 连接超时
   */
  public void setConnectTimeout(int timeout) {
    // Checked only when execute() runs, where a value of 0 or less throws.
    this.connectTimeout = timeout;
  }

  /**
   * 设置下载监听器
   */
  public WebRequest setDownloadListener(DownloadListener listener) {
    this.downloadListener = listener;
    return this;
  }

  public WebRequest setHeader(String key, String val) {
    headers.put(key, val);
    return this;
  }

  /**
   * 设置请求的头信息
   */
  public WebRequest setHeaders(Map<String, String> headers) {
    if (headers == null || headers.size() <= 0) {
      return this;
    }
    this.headers.putAll(headers);
    return this;
  }

  @Deprecated
  public WebRequest setHeadersOld(Map<String, List<String>> headers) {
    if (headers == null) {
      return this;
    }
    Iterator<String> it = headers.keySet().iterator();

    while (it.hasNext()) {
      String key = it.next();
      List<String> val = headers.get(key);
      int size = val.size();

      if (size > 0) {
        setHeader(key, val.get(size - 1));
      }
    }
    return this;
  }

  /**
   * 代理，默认无代理
   */
  public WebRequest setProxy(String ip, int port) {
	// Creates an HTTP-type proxy for the given host and port.
	SocketAddress sa = new InetSocketAddress(ip, port);
	proxy = new Proxy(Proxy.Type.HTTP, sa);
    return this;
  }

  /**
   * 代理，默认无代理
   */
  public WebRequest setProxy(Proxy proxy) {
    this.proxy = proxy;
    return this;
  }

  /**
   * 读取超时
   */
  public void setReadTimeout(int timeout) {
    this.readTimeout = timeout;
  }

  /**
   * HTTP METHOD
   */
  public void setRequestType(String requestType) {
    this.requestType = requestType;
  }

  /**
   * 共用超时
   */
  public WebRequest setTimeout(int timeout) {
    // Applies one value to both the connect and the read timeout.
    return setTimeout(timeout, timeout);
  }

  /**
   * 超时
   */
  public WebRequest setTimeout(int connectTimeout, int readTimeout) {
    setConnectTimeout(connectTimeout);
    setReadTimeout(readTimeout);
    return this;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * 设置输出路径
   * @param sdfile 文件路径
   */
  public WebRequest toFile(String sdfile) {
    toFile(sdfile, false);
    return this;
  }

  /**
   * 设置输出路径
   * @param sdfile 文件路径
   * @param append 是否追加写入
   */
  public WebRequest toFile(String sdfile, boolean append) {
    // A null sdfile switches the request back to reading the body into memory.
    this.filepath = sdfile;
    this.append = append;
    return this;
  }
}
