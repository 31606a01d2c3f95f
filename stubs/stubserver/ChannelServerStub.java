// Stand-in for the default channel's login and pay servers (sign-in and billing services), served
// over HTTPS for sdk.example, sdk-qa.example, pay.example and pay-qa.example. Login remembers each
// username's first password and refuses any other; orders stay unpaid until a test marks one paid
// with http://127.0.0.1:18080/channel/pay?orderID=... . Signatures are not checked.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ChannelServerStub {

    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, String> uids = new HashMap<String, String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, Boolean> paid = new HashMap<String, Boolean>();
    private static final Map<String, String> money = new HashMap<String, String>();
    private static int orderCount = 0;

    static void register(HttpServer https, HttpServer http) {
        https.createContext("/android/login/user", ChannelServerStub::login);
        https.createContext("/android/order/index", ChannelServerStub::order);
        https.createContext("/android/query/index", ChannelServerStub::query);
        https.createContext("/android/h5/index", ChannelServerStub::page);
        http.createContext("/channel/pay", ChannelServerStub::markPaid);
    }

    private static synchronized void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String username = params.get("username");
        String password = params.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            fail(exchange, "帐号或密码为空");
            return;
        }
        String known = passwords.get(username);
        if (known == null) {
            passwords.put(username, password);
            uids.put(username, String.valueOf(100000 + uids.size()));
        } else if (!known.equals(password)) {
            fail(exchange, "密码错误");
            return;
        }
        String uid = uids.get(username);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"uid\":" + StubServer.quote(uid)
                + ",\"accessToken\":" + StubServer.quote(token) + ",\"certification\":true,\"adult\":true}}");
    }

    private static synchronized void order(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        if (!loggedIn(params)) {
            fail(exchange, "登录已失效");
            return;
        }
        String orderId = "CH" + System.currentTimeMillis() + "" + (++orderCount);
        paid.put(orderId, false);
        money.put(orderId, params.get("money"));
        String webUrl = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "")
                + "/android/h5/index?orderID=" + orderId;
        StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"下单成功\",\"data\":{\"orderID\":" + StubServer.quote(orderId)
                + ",\"extension\":{\"mweb_url\":" + StubServer.quote(webUrl) + "}}}");
    }

    private static synchronized void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        Boolean done = paid.get(params.get("orderID"));
        if (!loggedIn(params) || done == null) {
            fail(exchange, "订单不存在");
            return;
        }
        StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"查询成功\",\"data\":{\"extension\":{\"trade_state\":"
                + (done ? 0 : 1) + "}}}");
    }

    /**
     * The order's pay page: its amount in yuan (the order's money is in fen), a link into the
     * WeChat app and a button that hands back to the app.
     */
    private static synchronized void page(HttpExchange exchange) throws IOException {
        String orderId = String.valueOf(StubServer.params(exchange).get("orderID")).replaceAll("[^\\w]", "");
        long fen = money.containsKey(orderId) ? Long.parseLong(money.get(orderId)) : 0;
        byte[] html = ("<html><body><p>订单 " + orderId + " ￥" + String.format("%d.%02d", fen / 100, fen % 100)
                + "</p><a href=\"weixin://wap/pay?orderID=" + orderId
                + "\">微信支付</a><p><button onclick=\"WebViewJavascriptBridge.callHandler('callH5WXWebPayResult', '"
                + orderId + "')\">完成</button></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }

    private static synchronized void markPaid(HttpExchange exchange) throws IOException {
        String orderId = StubServer.params(exchange).get("orderID");
        if (paid.containsKey(orderId)) {
            paid.put(orderId, true);
            StubServer.reply(exchange, 200, "{\"code\":0}");
        } else {
            StubServer.reply(exchange, 404, "{\"code\":1}");
        }
    }

    private static boolean loggedIn(Map<String, String> params) {
        String uid = tokens.get(params.get("accessToken"));
        return uid != null && uid.equals(params.get("uid"));
    }

    private static void fail(HttpExchange exchange, String msg) throws IOException {
        StubServer.reply(exchange, 200, "{\"code\":1,\"msg\":" + StubServer.quote(msg) + "}");
    }
}
