/*
 * Stand-in for the ad SDK's own server, api.adportal.example/api.php (TGSDKAD's preload, TGSDK's counters, the
 * server-to-server show/award reports), answering by the request's c/a params:
 *   c=adsense&a=api   the scene config kept for the appid in data/api.adportal.example/config/<appid>.json;
 *                     an unknown appid gets {"ret":1,"msg":...} without "info";
 *   c=counter&a=api   an event (event=<name>, content=<json>): printed, answered {"ret":0};
 *   c=s2s&a=show      a show report: answered {"ret":0,"adid":"<new id>"};
 *   c=s2s&a=award     an award report (adid, success): answered {"ret":0}.
 * Anything else is a bad request (400). Other paths of the host (the CP image under img/) are data files.
 */
package adserver;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

class PortalEndpoints {

    static final String HOST = "api.adportal.example";

    static void register(AdServer server) {
        AtomicInteger adids = new AtomicInteger();
        server.route(HOST, "/api.php", request -> {
            String call = request.param("c") + "/" + request.param("a");
            switch (call) {
                case "adsense/api": {
                    String appid = String.valueOf(request.param("appid"));
                    File config = new File(new File(AdServer.DATA, HOST), "config/" + appid + ".json");
                    if (appid.matches("[A-Za-z0-9_]+") && config.isFile()) {
                        return AdServer.Response.json(AdServer.read(config));
                    }
                    return AdServer.Response.json("{\"ret\":1,\"msg\":\"appid " + appid + " not registered\"}");
                }
                case "counter/api":
                    if (server.print) {
                        System.out.println("[ad portal] counter " + request.param("event") + " " + request.param("content"));
                    }
                    return AdServer.Response.json("{\"ret\":0}");
                case "s2s/show": {
                    String adid = "s2s" + adids.incrementAndGet();
                    if (server.print) {
                        System.out.println("[ad portal] s2s show " + request.param("adname") + " scene "
                                + request.param("scene") + " -> adid " + adid);
                    }
                    return AdServer.Response.json("{\"ret\":0,\"adid\":\"" + adid + "\"}");
                }
                case "s2s/award":
                    if (server.print) {
                        System.out.println("[ad portal] s2s award adid " + request.param("adid") + " success "
                                + request.param("success"));
                    }
                    return AdServer.Response.json("{\"ret\":0}");
                default:
                    return AdServer.Response.text(400, "bad request");
            }
        });
    }
}
