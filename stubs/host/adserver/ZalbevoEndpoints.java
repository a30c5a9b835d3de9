/*
 * Stand-in for the zalbevo network's ad server (com.zalbevo.video.ApiUrls.baseUrl, host a-api.video-ads.example):
 * the video and interstitial init (track id), ad list, buffer, show, skip, can-show and download-done reports, the
 * tracking pings, and the media (video, images, APK, landing page) under stubs/host/data/a-api.video-ads.example/media.
 * Request bodies are read back from the SDK's encoding (InsideMethod.encryptByAES: key=<k>&data=<base64 of AES/ECB of
 * the parameters with md5(k)>). Every request is recorded by AdServer.
 */
package adserver;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes each SDK request with params and answers from a fixed catalogue. The init handlers mint
 * a track id from the ad kind, the app id and a base-36 System.nanoTime value, and store it in the
 * static issued set. The two list handlers answer only for ids found in that set, so an init must
 * come before any list call in the same process. Campaign JSON is built by string concatenation,
 * and its MD5 values are recomputed from the media files on every list request. The "*" route
 * gives .php reports a fixed success status, /track/ pings a plain ok, and any other path a media
 * file.
 */
public class ZalbevoEndpoints {

    public static final String HOST = "a-api.video-ads.example";
    static final String BASE = "http://" + HOST + "/";
    static final File MEDIA = new File(new File(AdServer.DATA, HOST), "media");

    /** Track ids this server has handed out; a list request with another one gets 410 (out of date). */
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();

    static void register(AdServer server) {
        server.route(HOST, "/video/a_init.php", r -> init(r, "v"));
        server.route(HOST, "/interstitial/a_init.php", r -> init(r, "i"));
        server.route(HOST, "/video/a_adlist.php", ZalbevoEndpoints::videoList);
        server.route(HOST, "/interstitial/a_adlist.php", ZalbevoEndpoints::interstitialList);
        // reports: buffer start/finish, show, skip, can-show, download done; pings and media: any other path
        server.route(HOST, "*", r -> r.path.endsWith(".php")
                ? AdServer.Response.json("{\"status\":1,\"msg\":\"ok\"}")
                : r.path.startsWith("/track/") ? AdServer.Response.text(200, "ok") : AdServer.file(HOST, r.path));
    }

    /** The parameters of an SDK request body, decoded. */
    public static Map<String, String> params(AdServer.Request r) {
        Map<String, String> out = new LinkedHashMap<>();
        String key = r.param("key"), data = r.param("data");
        if (key == null || data == null) return out;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            // not the SDK's encoding: no parameters
        }
        return out;
    }

    private static AdServer.Response init(AdServer.Request r, String kind) {
        String appId = params(r).get("app_id");
        if (appId == null || appId.isEmpty()) {
            return AdServer.Response.json("{\"status\":0,\"msg\":\"app_id error\",\"track_id\":\"\"}");
        }
        String trackId = kind + "-" + appId + "-" + Long.toString(System.nanoTime(), 36);
        issued.add(trackId);
        return AdServer.Response.json("{\"status\":1,\"msg\":\"ok\",\"track_id\":\"" + trackId + "\"}");
    }

    private static AdServer.Response outOfDate(Map<String, String> p) {
        return issued.contains(p.get("track_id")) ? null
                : new AdServer.Response(410, "application/json", "{\"status\":0,\"msg\":\"track_id out of date\"}".getBytes());
    }

    private static String track(String what, String id) {
        return "[\"" + BASE + "track/" + what + "?id=" + id + "\"]";
    }

    /** The placement's video: ad_type "0" (reward video) unless the placement id names a plain video. */
    private static AdServer.Response videoList(AdServer.Request r) throws java.io.IOException {
        Map<String, String> p = params(r);
        AdServer.Response stale = outOfDate(p);
        if (stale != null) return stale;
        String placement = p.getOrDefault("placement_id", "");
        String adType = placement.toLowerCase().contains("reward") || !placement.toLowerCase().contains("video") ? "0" : "1";
        String md5 = md5(new File(MEDIA, "video.mp4"));
        return AdServer.Response.json("{\"status\":1,\"msg\":\"ok\","
                + "\"conf\":{\"allow_4g_preload\":1,\"allow_4g_play\":1,\"max_cache_video_num\":5,\"canshow_timeinterval\":0},"
                + "\"campaigns\":[{\"id\":\"c-video-1\",\"ad_id\":\"ad-video-1\",\"name\":\"" + md5 + "\",\"cache_video\":1,"
                + "\"video\":\"" + BASE + "media/video.mp4\",\"video_md5\":\"" + md5 + "\",\"ad_action\":0,"
                + "\"icon\":\"" + BASE + "media/a_portrait.png\",\"ad_package_md5\":\"" + md5(new File(MEDIA, "zalbevo-demo.apk")) + "\","
                + "\"ad_package_name\":\"com.example.zalbevo.demo\",\"click_url\":\"" + BASE + "media/zalbevo-demo.apk\","
                + "\"imp_url\":\"" + BASE + "track/impression\",\"ad_type\":\"" + adType + "\","
                + "\"imptrack_url\":" + track("imp", "ad-video-1") + ",\"clktrack_url\":" + track("click", "ad-video-1")
                + ",\"inltrack_url\":" + track("install", "ad-video-1") + ",\"ntftrack_url\":" + track("notify", "ad-video-1")
                + ",\"vsttrack_url\":" + track("vstart", "ad-video-1") + ",\"vfnshtrack_url\":" + track("vfinish", "ad-video-1")
                + "}]}");
    }

    /** Two campaigns: A downloads an APK (ad_action 0), B opens a landing page in the SDK's browser (1). */
    private static AdServer.Response interstitialList(AdServer.Request r) throws java.io.IOException {
        Map<String, String> p = params(r);
        AdServer.Response stale = outOfDate(p);
        if (stale != null) return stale;
        return AdServer.Response.json("{\"status\":1,\"msg\":\"ok\","
                + "\"conf\":{\"max_cache_num\":10,\"refresh_campaigns_afterseconds\":30},\"campaigns\":["
                + campaign("a", 0, BASE + "media/zalbevo-demo.apk", 0) + ","
                + campaign("b", 1, BASE + "media/landing.html", 1) + "]}");
    }

    private static String campaign(String id, int action, String clickUrl, int windowType) throws java.io.IOException {
        return "{\"id\":\"c-int-" + id + "\",\"name\":\"Interstitial " + id.toUpperCase() + "\",\"ad_id\":\"ad-int-" + id + "\","
                + "\"click_url\":\"" + clickUrl + "\",\"ad_action\":" + action + ","
                + "\"ad_package_md5\":\"" + md5(new File(MEDIA, "zalbevo-demo.apk")) + "\",\"ad_package_name\":\"com.example.zalbevo." + id + "\","
                + "\"ad_img_landscape\":\"" + BASE + "media/" + id + "_landscape.png\",\"ad_img_portrait\":\"" + BASE + "media/" + id + "_portrait.png\","
                + "\"ad_img_landscape_md5\":\"" + md5(new File(MEDIA, id + "_landscape.png")) + "\","
                + "\"ad_img_portrait_md5\":\"" + md5(new File(MEDIA, id + "_portrait.png")) + "\","
                + "\"ad_window_type\":" + windowType + ","
                + "\"imptrack_url\":" + track("imp", "ad-int-" + id) + ",\"clktrack_url\":" + track("click", "ad-int-" + id) + "}";
    }

    static String md5(File f) throws java.io.IOException {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) hex.append(String.format("%02x", b & 0xff));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new java.io.IOException(e);
        }
        return hex.toString();
    }
}
