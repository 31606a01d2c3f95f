// Stand-in for the JoySDK backend (a sign-in service): the auth URL (JOY_AUTH_URL), the init report
// URL (JOY_INIT_URL) and the access report URL (JOY_ACCESS_URL), all under http :18080/joy/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class JoyServerStub {

    /** This stand-in's own settings, sent to every init report: 1 on, 0 off. */
    static final int UNDER_AGE_LOGIN = 1;
    static final int IS_HOLIDAY = 1;
    /** The key of each app the stand-in knows (appID to appKey), as in the SDK parameters. */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("1001", "joyappkey1001");

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");
    private static final List<Map<String, String>> accessReports = new ArrayList<Map<String, String>>();

    static void register(HttpServer http) {
        http.createContext("/joy/auth", JoyServerStub::auth);
        http.createContext("/joy/init", exchange -> StubServer.reply(exchange, 200,
                "{\"result\":1,\"data\":{\"underAgeLogin\":" + UNDER_AGE_LOGIN + ",\"isHoliday\":" + IS_HOLIDAY + "}}"));
        http.createContext("/joy/access", JoyServerStub::access);
    }

    /**
     * action getToken: the user in the request's extension (the channel's login JSON) gets a
     * token; is_adult is 0 when the extension says isAdult 0 or false, empty (age unknown) when it
     * says an empty isAdult, and 1 otherwise. The signature is the lower-case MD5 of appID,
     * channelID, extension and the app's key.
     */
    private static void auth(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String extension = params.get("extension");
        if (!"getToken".equals(params.get("action"))) {
            StubServer.reply(exchange, 200, "{\"result\":0,\"msg\":\"unknown action\"}");
            return;
        }
        if (extension == null || extension.isEmpty() || params.get("signature") == null || params.get("signature").isEmpty()) {
            StubServer.reply(exchange, 200, "{\"result\":0,\"msg\":\"missing extension or signature\"}");
            return;
        }
        String key = APP_KEYS.get(params.get("appID"));
        if (key == null || !md5(params.get("appID") + params.get("channelID") + extension + key).equals(params.get("signature"))) {
            StubServer.reply(exchange, 200, "{\"result\":0,\"msg\":\"signature error\"}");
            return;
        }
        Map<String, String> login = new HashMap<String, String>();
        Matcher m = FIELD.matcher(extension);
        while (m.find()) {
            login.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
        String uid = login.containsKey("uid") ? login.get("uid") : "0";
        String isAdult = login.get("isAdult");
        boolean minor = "0".equals(isAdult) || "false".equalsIgnoreCase(isAdult);
        StubServer.reply(exchange, 200, "{\"result\":1,\"data\":{"
                + "\"sdkUid\":" + StubServer.quote(params.get("channelID") + "_" + uid)
                + ",\"uid\":" + StubServer.quote(uid)
                + ",\"username\":" + StubServer.quote(login.containsKey("username") ? login.get("username") : "")
                + ",\"is_adult\":\"" + (minor ? "0" : "".equals(isAdult) ? "" : "1") + "\""
                + ",\"token\":" + StubServer.quote(login.containsKey("token") ? login.get("token") : "")
                + ",\"extension\":" + StubServer.quote(extension) + "}}");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST keeps the report; GET answers every report kept so far as a JSON array. */
    private static void access(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            StringBuilder sb = new StringBuilder("[");
            synchronized (accessReports) {
                for (Map<String, String> report : accessReports) {
                    sb.append(sb.length() > 1 ? ",{" : "{");
                    String sep = "";
                    for (Map.Entry<String, String> e : report.entrySet()) {
                        sb.append(sep).append(StubServer.quote(e.getKey())).append(':').append(StubServer.quote(e.getValue()));
                        sep = ",";
                    }
                    sb.append('}');
                }
            }
            StubServer.reply(exchange, 200, sb.append(']').toString());
            return;
        }
        Map<String, String> report = StubServer.params(exchange);
        synchronized (accessReports) {
            accessReports.add(report);
        }
        StubServer.reply(exchange, 200, "{\"result\":1}");
    }
}
