// Stand-in for the SSP server (a sign-in service) at the DOMAIN setting.
package stubserver;

import com.sun.net.httpserver.HttpServer;

class SspServerStub {

    static void register(HttpServer http) {
    }
}
