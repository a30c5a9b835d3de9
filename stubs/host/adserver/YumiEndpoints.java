/*
 * Stand-in for the yumi network's servers (com.zenrimex.android.sdk.ads): the media-ad request, the event
 * reports (ADEventReport's POST) and the tracking pings. The app keys in data/yumi.adserver.example/media/appkeys.txt
 * get the ad of data/yumi.adserver.example/media/<format>.json, others no ad; creatives (video, image, page) come from
 * data/yumi.adserver.example/creative/.
 */
package adserver;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class YumiEndpoints {

    static final String HOST = "yumi.adserver.example";
    static final String TRACK_HOST = "track.yumi.example";

    static void register(AdServer server) {
        server.route(HOST, "/media/request", request -> {
            String appKey = request.param("appKey");
            String format = request.param("format");
            if (appKey == null || appKey.isEmpty() || format == null || request.param("uuid") == null) {
                return AdServer.Response.text(400, "bad request");
            }
            File ad = new File(AdServer.DATA, HOST + "/media/" + new File(format).getName() + ".json");
            List<String> appKeys = Arrays.asList(AdServer.read(new File(AdServer.DATA, HOST + "/media/appkeys.txt")).split("\\s+"));
            if (!appKeys.contains(appKey) || !ad.isFile()) {
                return AdServer.Response.json("{\"result\":20001,\"msg\":\"no ad\"}");
            }
            return AdServer.Response.json(AdServer.read(ad));
        });
        server.route(HOST, "/media/event", request -> AdServer.Response.json("{\"result\":0}"));
        server.route(TRACK_HOST, "*", request -> AdServer.Response.text(200, ""));
    }
}
