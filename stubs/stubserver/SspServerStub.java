// Stand-in for the SSP server (a sign-in service) at the DOMAIN setting (http :18080): accounts,
// token login, real name, phone bind, the user centre's pages and the crash reports
// (/report/heartbeat). Its records live as long as the process.
// Test control: /ssp-test/settings?account=..&band=..&isOpenedVerify=..&antiAddicationMode=..&isHoliday=..
// sets what that account's login answers carry instead of the settings below.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class SspServerStub {

    /** This stand-in's own settings, sent with every login: band 1 offers phone binding. */
    static final int BAND = 0;
    static final int IS_OPENED_VERIFY = 1;
    static final int ANTI_ADDICATION_MODE = 1;
    static final int IS_HOLIDAY = 0;

    private static final String DOMAIN = "http://127.0.0.1:" + StubServer.HTTP_PORT;
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();
    private static final List<String> crashReports = new ArrayList<String>();
    private static long nextUserId = 10001;

    private static class Account {
        long userId;
        String name;
        String password;
        String token;
        int age;
        String phone = "";
    }

    static void register(HttpServer http) {
        http.createContext("/user/login", SspServerStub::login);
        http.createContext("/user/token", exchange -> {
            synchronized (accounts) {
                Account account = byToken(StubServer.params(exchange).get("token"));
                StubServer.reply(exchange, 200, account == null ? refuse(1002, "登录已失效，请重新登录") : loginAnswer(account));
            }
        });
        http.createContext("/user/realName", SspServerStub::realName);
        http.createContext("/user/bindPhone", SspServerStub::bindPhone);
        http.createContext("/ssp-test/settings", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            synchronized (accounts) {
                settings.put(params.get("account"), params);
            }
            StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        http.createContext("/report/heartbeat", SspServerStub::heartbeat);
        http.createContext("/center/", exchange -> {
            String page = "<html><body><h3>" + exchange.getRequestURI().getPath() + "</h3></body></html>";
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** A new account is made at its first login; a known one needs its password. */
    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String name = params.get("account");
        String password = params.get("password");
        synchronized (accounts) {
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                StubServer.reply(exchange, 200, refuse(1000, "请输入账号和密码"));
                return;
            }
            Account account = accounts.get(name);
            if (account == null) {
                account = new Account();
                account.userId = nextUserId++;
                account.name = name;
                account.password = password;
                accounts.put(name, account);
            } else if (!account.password.equals(password)) {
                StubServer.reply(exchange, 200, refuse(1001, "账号或密码错误"));
                return;
            }
            account.token = UUID.randomUUID().toString();
            StubServer.reply(exchange, 200, loginAnswer(account));
        }
    }

    /** The age comes from the birth date in an 18-character ID number. */
    private static void realName(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        synchronized (accounts) {
            Account account = byToken(params.get("token"));
            String idNo = params.get("idNo");
            String name = params.get("name");
            if (account == null) {
                StubServer.reply(exchange, 200, refuse(1002, "登录已失效，请重新登录"));
                return;
            }
            LocalDate birth;
            try {
                if (name == null || name.isEmpty() || !idNo.matches("\\d{17}[\\dXx]")) {
                    throw new IllegalArgumentException();
                }
                birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                StubServer.reply(exchange, 200, refuse(1003, "请输入正确的姓名和身份证号码"));
                return;
            }
            account.age = Math.max(1, Period.between(birth, LocalDate.now()).getYears());
            StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"age\":" + account.age + "}}");
        }
    }

    private static void bindPhone(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        synchronized (accounts) {
            Account account = byToken(params.get("token"));
            String phone = params.get("phone");
            if (account == null) {
                StubServer.reply(exchange, 200, refuse(1002, "登录已失效，请重新登录"));
            } else if (phone == null || !phone.matches("1\\d{10}")) {
                StubServer.reply(exchange, 200, refuse(1004, "请输入正确的手机号"));
            } else {
                account.phone = phone;
                StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"phone\":" + StubServer.quote(phone) + "}}");
            }
        }
    }

    /** POST keeps a crash report (the JSON body); GET lists the kept ones. */
    private static void heartbeat(HttpExchange exchange) throws IOException {
        synchronized (crashReports) {
            if ("GET".equals(exchange.getRequestMethod())) {
                StubServer.reply(exchange, 200, "[" + String.join(",", crashReports) + "]");
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            crashReports.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            StubServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        }
    }

    private static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (account.token != null && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private static String refuse(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + StubServer.quote(msg) + "}";
    }

    private static String loginAnswer(Account account) {
        Map<String, String> own = settings.containsKey(account.name) ? settings.get(account.name) : new HashMap<String, String>();
        String query = "?userId=" + account.userId + "&token=" + account.token;
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{"
                + "\"userId\":" + account.userId
                + ",\"token\":" + StubServer.quote(account.token)
                + ",\"userName\":" + StubServer.quote(account.name)
                + ",\"age\":" + account.age
                + ",\"phone\":" + StubServer.quote(account.phone)
                + ",\"floatInfo\":{\"account\":" + StubServer.quote(DOMAIN + "/center/account" + query)
                + ",\"customer\":" + StubServer.quote(DOMAIN + "/center/customer" + query)
                + ",\"sidebar\":" + StubServer.quote(DOMAIN + "/center/sidebar" + query) + "}"
                + ",\"band\":" + setting(own, "band", BAND)
                + ",\"antiAddiction\":{\"isOpenedVerify\":" + setting(own, "isOpenedVerify", IS_OPENED_VERIFY)
                + ",\"antiAddicationMode\":" + setting(own, "antiAddicationMode", ANTI_ADDICATION_MODE)
                + ",\"isHoliday\":" + setting(own, "isHoliday", IS_HOLIDAY) + "}}}";
    }

    private static int setting(Map<String, String> own, String name, int value) {
        return own.containsKey(name) ? Integer.parseInt(own.get(name)) : value;
    }
}
