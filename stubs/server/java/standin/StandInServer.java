package standin;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's account and payment server (a game SDK's server is not rebuilt here): a
 * small in-memory server on loopback that speaks the SDK's protocol. Requests are form posts whose
 * field "params" is authcode-encoded JSON; answers are the URL-encoded authcode of
 * {"status","data","message"}. Accounts, codes, sub-accounts, roles and orders live in memory.
 * It is a billing stand-in: every order stays unpaid unless a test's own call to markPaid pays it.
 */
public class StandInServer {
    private static StandInServer shared;

    public final String base;
    public final JSONObject config = new JSONObject();
    public final Map<String, JSONObject> accounts = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, JSONArray> subAccounts = new HashMap<>();
    public final List<JSONObject> roles = new ArrayList<>();
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final HttpServer server;
    private final Random random = new Random();
    private int nextId = 1000;

    public StandInServer(String base) throws IOException, JSONException {
        this.base = base;
        config.put("loginTypeList", new JSONArray("[{\"type\":\"phone\"},{\"type\":\"account\"},{\"type\":\"try\"}]"))
                .put("agreement", base + "/page/agreement").put("privacyPolicy", base + "/page/privacy")
                .put("myUrl", base + "/page/user").put("quickRes", "yes").put("floatBall", "yes")
                .put("douyinAppid", "dy_demo").put("douyinAppname", "demo")
                .put("ksAppId", "ks_demo").put("ksAppName", "demo").put("ksAppChannel", "demo");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The server address from the SDK's setting in src/main/AndroidManifest.xml.
     */
    public static String settingAddress() throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"yyj_sdk_server\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) {
            throw new IOException("no yyj_sdk_server setting in the manifest");
        }
        return m.group(1);
    }

    /**
     * One server for the whole run, at the address of the setting.
     */
    public static synchronized StandInServer shared() throws IOException, JSONException {
        if (shared == null) {
            shared = new StandInServer(settingAddress());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        shared();
        System.out.println("stand-in server listening at " + shared.base);
    }

    public synchronized void markPaid(String cpOrderId) throws JSONException {
        orders.get(cpOrderId).put("paid", true);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        String type = "text/html; charset=utf-8";
        try {
            if (path.startsWith("/page/")) {
                String name = path.substring(6);
                answer = page(name, name.equals("user") ? "<a href=\"" + base + "/page/user?op=logout\">Log out</a>" : "");
            } else if (path.equals("/sdk/pay")) {
                answer = pay(params(exchange).getJSONObject("info"));
            } else {
                type = "text/plain; charset=utf-8";
                JSONObject result = new JSONObject();
                try {
                    result.put("status", "success").put("data", api(path, params(exchange))).put("message", "");
                } catch (Failure f) {
                    result.put("status", "fail").put("data", "").put("message", f.getMessage());
                }
                answer = URLEncoder.encode(AuthcodeUtils.authcodeEncode(result.toString(), Config.SIGN_KEY), "UTF-8");
            }
        } catch (JSONException e) {
            answer = "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The decoded "params" field. A '+' posted without URL encoding (a WebView's postUrl body)
     * reads as a space, and a space never occurs in authcode, so it is turned back.
     */
    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        for (String field : body.toString("UTF-8").split("&")) {
            if (field.startsWith("params=")) {
                String value = URLDecoder.decode(field.substring(7), "UTF-8").replace(' ', '+');
                return new JSONObject(AuthcodeUtils.authcodeDecode(value, Config.SIGN_KEY));
            }
        }
        return new JSONObject();
    }

    private Object api(String path, JSONObject request) throws JSONException, Failure {
        JSONObject info = request.optJSONObject("info");
        JSONObject user = request.optJSONObject("userInfo");
        switch (path) {
            case "/sdk/init":
                return config;
            case "/sdk/code":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(info.getString("contact"), code);
                System.out.println("[stand-in SMS] code for " + info.getString("contact") + ": " + code);
                return "";
            case "/sdk/register":
                return register(user);
            case "/sdk/login":
                return login(user);
            case "/sdk/password":
                checkCode(info.getString("contact"), info.getString("code"));
                for (JSONObject account : accounts.values()) {
                    if (info.getString("contact").equals(account.getString("telphone"))) {
                        return account.put("password", info.getString("password")).getString("userName");
                    }
                }
                throw new Failure("No account with that phone");
            case "/sdk/idcard":
                String age = age(info.getString("idCard"));
                return byUid(info.getString("uid")).put("realName", info.getString("realName"))
                        .put("idCard", info.getString("idCard")).put("age", age).getString("uid");
            case "/sdk/phone":
                checkCode(info.getString("to"), info.getString("code"));
                return byUid(info.getString("uid")).put("telphone", info.getString("to")).getString("uid");
            case "/sdk/account":
                return subAccount(info);
            case "/sdk/role":
                roles.add(info.put("channelId", request.getJSONObject("gameInfo").getString("channelId")));
                return "";
            case "/sdk/payment":
                JSONObject order = orders.get(info.getString("cpOrderId"));
                if (order == null) {
                    throw new Failure("No such order");
                }
                return new JSONObject().put("cpOrderId", order.getString("cpOrderId"))
                        .put("payStatus", order.getBoolean("paid") ? "success" : "unpaid")
                        .put("realMoney", order.getString("money")).put("gameId", order.getString("gameId"))
                        .put("goodsName", order.getString("goodsName"));
            default:
                throw new Failure("Unknown request " + path);
        }
    }

    private JSONObject register(JSONObject user) throws JSONException, Failure {
        String name = user.getString("userName");
        if (accounts.containsKey(name)) {
            throw new Failure("The user name is already taken");
        }
        boolean phone = user.getString("regType").equals("phone");
        if (phone) {
            checkCode(name, user.getString("code"));
        }
        JSONObject account = new JSONObject().put("uid", String.valueOf(nextId++)).put("userName", name)
                .put("password", user.getString("password")).put("telphone", phone ? name : "")
                .put("realName", user.optString("realName")).put("idCard", user.optString("idCard")).put("age", "");
        accounts.put(name, account);
        return new JSONObject().put("uid", account.getString("uid")).put("userName", name);
    }

    private JSONObject login(JSONObject user) throws JSONException, Failure {
        JSONObject account = accounts.get(user.getString("userName"));
        if (user.getString("regType").equals("weixin")) {
            if (account == null) {
                register(user);
                account = accounts.get(user.getString("userName"));
            }
        } else if (account == null || !account.getString("password").equals(user.getString("password"))) {
            throw new Failure("Wrong user name or password");
        }
        JSONObject userInfo = new JSONObject();
        for (String key : new String[]{"uid", "userName", "realName", "idCard", "age", "telphone"}) {
            userInfo.put(key, account.getString(key));
        }
        JSONObject cookie = new JSONObject().put("name", "auth_token").put("value", UUID.randomUUID().toString());
        return new JSONObject().put("cookies", new JSONArray().put(cookie)).put("userInfo", userInfo);
    }

    private Object subAccount(JSONObject info) throws JSONException, Failure {
        JSONArray list = subAccounts.get(byUid(info.getString("uid")).getString("uid"));
        if (list == null) {
            subAccounts.put(info.getString("uid"), list = new JSONArray());
        }
        String op = info.getString("op");
        if (op.equals("list")) {
            return list;
        }
        if (op.equals("add")) {
            JSONObject sub = new JSONObject().put("id", String.valueOf(nextId++)).put("name", info.getString("name"));
            list.put(sub);
            return sub;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject sub = list.getJSONObject(i);
            if (sub.getString("id").equals(info.optString("id"))) {
                return op.equals("edit") ? sub.put("name", info.getString("name")) : sub;
            }
        }
        throw new Failure("No such sub-account");
    }

    private String pay(JSONObject info) throws JSONException {
        JSONObject order = orders.get(info.getString("cpOrderId"));
        if (order == null) {
            orders.put(info.getString("cpOrderId"), order = new JSONObject(info.toString()).put("paid", false));
        }
        String id = JSONObject.quote(info.getString("cpOrderId")).replace('"', '\'');
        return page(info.getString("goodsName") + " " + info.getString("money"), "<button onclick=\"SDK.payCompletion("
                + (order.getBoolean("paid") ? "'success'," + id + ",'paid'" : "'fail'," + id + ",'Order not paid'")
                + ")\">Done</button>");
    }

    private JSONObject byUid(String uid) throws JSONException, Failure {
        for (JSONObject account : accounts.values()) {
            if (account.getString("uid").equals(uid)) {
                return account;
            }
        }
        throw new Failure("No such user");
    }

    /**
     * Whole years, as of today, since the birth date that an 18-character resident identity card
     * holds as yyyyMMdd from its 7th character.
     */
    private static String age(String card) throws Failure {
        LocalDate today = LocalDate.now();
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (card.length() == 18 && !birth.isAfter(today)) {
                return String.valueOf(ChronoUnit.YEARS.between(birth, today));
            }
        } catch (RuntimeException e) {
            // no birth date there: refused below
        }
        throw new Failure("The ID card number holds no valid birth date");
    }

    private void checkCode(String contact, String code) throws Failure {
        if (!code.equals(codes.get(contact))) {
            throw new Failure("Wrong verification code");
        }
    }

    private static String page(String title, String body) {
        return "<html><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }
}
