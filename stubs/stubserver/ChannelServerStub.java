// Stand-in for the default channel's login and pay servers (sign-in and billing services).
package stubserver;

import com.sun.net.httpserver.HttpServer;

class ChannelServerStub {

    static void register(HttpServer https, HttpServer http) {
    }
}
