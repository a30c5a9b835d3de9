/*
 * Stand-in for the tgadsdk network's adx (adxapi.pelnotra.com): the video ad request answers the creatives of
 * data/adxapi.pelnotra.com/adx/adsense/video.json (a request without appid gets code 1), the videos and the companion page
 * are served from the data files, and the tracking pings (/track?ad=N&e=EVENT) are answered empty (the server records them).
 */
package adserver;

import java.io.File;

public class TgadsdkEndpoints {

    public static final String HOST = "adxapi.pelnotra.com";

    public static void register(AdServer server) {
        server.route(HOST, "/adx/adsense/video", request -> {
            String appid = request.param("appid");
            if (appid == null || appid.isEmpty()) {
                return AdServer.Response.json("{\"code\":1,\"msg\":\"appid missing\"}");
            }
            return AdServer.Response.json(AdServer.read(new File(AdServer.DATA, HOST + "/adx/adsense/video.json")));
        });
        server.route(HOST, "/track", request -> new AdServer.Response(200, "text/plain", new byte[0]));
    }
}
