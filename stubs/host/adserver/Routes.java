/*
 * The stand-in ad server's routes: one line a network, each network's endpoints in its own file beside this one
 * (register(AdServer) calling server.route(host, path, handler)).
 */
package adserver;

class Routes {

    static void register(AdServer server) {
        PortalEndpoints.register(server);
        YumiEndpoints.register(server);
        ZalbevoEndpoints.register(server);
        TgadsdkEndpoints.register(server);
    }
}
