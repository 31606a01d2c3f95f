// Stand-in for the JoySDK backend: auth, init report and access report URLs.
package stubserver;

import com.sun.net.httpserver.HttpServer;

class JoyServerStub {

    static void register(HttpServer http) {
    }
}
