// Stand-in for the SDK's HTTP server (../shared/server-api.md), in memory, for the start and the tests.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Stand-in for the SDK's HTTP server (../shared/server-api.md), in memory, on 127.0.0.1.
 * Calls are POST /?service=sdk&control=c&action=a&clientid=id with a form field "data" holding
 * JSON. Replies carry stateCode "1" and data, or stateCode "0" and a message saying why.
 * Each served call and each mail it would send is printed to its output. GET /support is the
 * support site that initsdk names (work_url).
 */
public class SdkServer {

    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.joy.clash.cj";

    static class Account {
        String uid, name, pwd, email, fb, google, sid, token;
        LocalDate lastLoginDay;
        int loginDays;
        final List<JSONObject> roles = new ArrayList<>();
    }

    static class Order {
        String id, uid, sku, price, purchaseToken;
        boolean paid;
    }

    record Code(String code, String type, long deadline) {
    }

    private static SdkServer shared;

    private final HttpServer http;
    private final PrintStream out;
    private final Random random = new Random();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long latestVersion = 210;
    private int nextId = 100001;
    private int nextOrder = 1;

    public SdkServer(int port, PrintStream out) throws IOException {
        this.out = out;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** One server for the whole JVM; starts it and points tz.base.url at it on first use. */
    public static synchronized SdkServer shared() throws IOException {
        if (shared == null) {
            shared = new SdkServer(0, System.out);
            System.setProperty("tz.base.url", shared.url());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, System.out);
        System.out.println("SDK server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- accessors for tests

    public synchronized String lastEmailCode(String email) {
        return lastCodes.get(email);
    }

    public synchronized List<JSONObject> roles(String uid) {
        Account a = find(x -> x.uid.equals(uid));
        return a == null ? List.of() : new ArrayList<>(a.roles);
    }

    public synchronized boolean isPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    public synchronized String pushToken(String uid) {
        Account a = find(x -> x.uid.equals(uid));
        return a == null ? null : a.token;
    }

    /** Above the app's versionCode (210), the version check asks for an update. */
    public synchronized void setLatestVersion(long versionCode) {
        latestVersion = versionCode;
    }

    /** Calls being answered right now. */
    public int inFlight() {
        return inFlight.get();
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String reply;
            if (ex.getRequestURI().getPath().startsWith("/support")) {
                reply = "<html><body><h1>Player support</h1></body></html>";
            } else {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String call = query.get("control") + "/" + query.get("action");
                Map<String, Object> r;
                try {
                    r = answer(call, new JSONObject(body.getOrDefault("data", "")));
                } catch (Exception e) {
                    r = fail("bad request: " + e.getMessage());
                }
                out.println("served " + call + " -> " + r.get("stateCode") + " " + r.get("message"));
                reply = new JSONObject(r).toString();
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }

    // ---- the calls

    private synchronized Map<String, Object> answer(String call, JSONObject q) throws Exception {
        switch (call) {
            case "game/initsdk":
                return ok(Map.of("work_url", url() + "/support"));
            case "info/versionUpdate": {
                boolean old = q.optLong("gameversion") < latestVersion;
                Map<String, Object> r = old ? ok(Map.of("url", STORE_PAGE)) : fail("already the latest version");
                r.put("state", Map.of("code", old ? "1" : "0"));
                if (!old) r.put("data", Map.of("url", ""));
                return r;
            }
            case "user/quickLogin": {
                String udid = q.optString("udid");
                if (udid.isEmpty()) return fail("udid is missing");
                Account a = guests.computeIfAbsent(udid, u -> newAccount());
                login(a);
                return ok(Map.of("user_name", a.name, "password", a.pwd, "sid", a.sid, "uid", a.uid));
            }
            case "user/guestLogin": {
                String name = q.optString("username");
                Account a = account("", name);
                if (a == null) return fail("no such account");
                if (!md5(a.pwd).equals(q.optString("passwd"))) return fail("wrong password");
                return ok(loginData(a));
            }
            case "user/sendEmailCode": {
                String email = q.optString("email"), type = q.optString("type");
                Account bound = find(x -> email.equals(x.email));
                Account a;
                if ("resetpass".equals(type)) {
                    if (bound == null) return fail("no account is bound to this email");
                    a = bound;
                } else if ("bindemail".equals(type)) {
                    a = account(q.optString("userid"), q.optString("username"));
                    if (a == null) return fail("no such account");
                    if (bound != null && bound != a) return fail("this email is bound to another account");
                } else {
                    return fail("unknown code type");
                }
                if (!email.contains("@")) return fail("not an email address");
                Code c = new Code(String.format("%06d", random.nextInt(1000000)), type,
                        System.currentTimeMillis() / 1000 + 600);
                codes.put(email, c);
                lastCodes.put(email, c.code);
                out.println("mail to " + email + ": code " + c.code);
                return ok(Map.of("user_name", a.name, "deadline", c.deadline));
            }
            case "user/updatePwdByEmail": {
                String email = q.optString("email");
                Account a = find(x -> email.equals(x.email));
                if (a == null) return fail("no account is bound to this email");
                String why = useCode(email, "resetpass", q.optString("code"));
                if (why != null) return fail(why);
                a.pwd = q.optString("passwdMW");
                return ok(Map.of("user_name", a.name));
            }
            case "user/bindEmail": {
                String email = q.optString("email");
                Account a = account(q.optString("userid"), q.optString("username"));
                if (a == null) return fail("no such account");
                Account bound = find(x -> email.equals(x.email));
                if (bound != null && bound != a) return fail("this email is bound to another account");
                String why = useCode(email, "bindemail", q.optString("code"));
                if (why != null) return fail(why);
                a.email = email;
                return ok(Map.of("user_name", a.name));
            }
            case "game/entergame": {
                Account a = account(q.optString("uid"), q.optString("userName"));
                if (a == null) return fail("no such account");
                a.roles.removeIf(r -> r.optString("serverId").equals(q.optString("serverId"))
                        && r.optString("roleID").equals(q.optString("roleID")));
                a.roles.add(q);
                return ok(Map.of());
            }
            case "pay/fororder": {
                Account a = account("", q.optString("username"));
                if (a == null) return fail("no such account");
                if (q.optString("goodsID").isEmpty()) return fail("goodsID is missing");
                Order o = new Order();
                o.id = "TZ" + (100000000 + nextOrder++);
                o.uid = a.uid;
                o.sku = q.optString("goodsID");
                o.price = q.optString("price");
                orders.put(o.id, o);
                return ok(Map.of("order_id", o.id, "googlesku", o.sku));
            }
            case "pay/notification", "pay/notificationSupplement": {
                Order o = orders.get(q.optString("order_id"));
                if (o == null) return fail("no such order");
                JSONObject purchase = new JSONObject(q.optString("data"));
                if (!o.sku.equals(purchase.optString("productId"))) return fail("the purchase is not this order's product");
                if (purchase.optString("purchaseToken").isEmpty()) return fail("the purchase has no token");
                if (o.paid) return fail("this order is already paid");
                o.paid = true;
                o.purchaseToken = purchase.optString("purchaseToken");
                out.println("order " + o.id + " paid by store order " + purchase.optString("orderId"));
                return ok(Map.of("status", "success", "payMoney", o.price));
            }
            case "other/silentLogin": {
                String platform = q.optString("platform"), openId = q.optString("openId");
                if (openId.isEmpty() || !("3".equals(platform) || "6".equals(platform))) return fail("no platform id");
                Account a = find(x -> openId.equals("3".equals(platform) ? x.fb : x.google));
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount();
                    if ("3".equals(platform)) a.fb = openId; else a.google = openId;
                }
                Map<String, Object> d = loginData(a);
                d.put("password", a.pwd);
                d.put("isnew", isNew ? 1 : 0);
                return ok(d);
            }
            case "other/silentLoginBind": {
                String platform = q.optString("platform"), openId = q.optString("openId");
                Account a = account("", q.optString("username"));
                if (a == null) return fail("no such account");
                if (openId.isEmpty() || !("3".equals(platform) || "6".equals(platform))) return fail("no platform id");
                boolean fb = "3".equals(platform);
                Account bound = find(x -> openId.equals(fb ? x.fb : x.google));
                if (bound != null && bound != a) return fail("this " + (fb ? "Facebook" : "Google") + " account is bound to another account");
                if (fb) a.fb = openId; else a.google = openId;
                return ok(Map.of("user_name", a.name));
            }
            case "user/loginToken": {
                Account a = account(q.optString("uId"), q.optString("username"));
                if (a == null) return fail("no such account");
                if (q.optString("token").isEmpty()) return fail("token is missing");
                a.token = q.optString("token");
                return ok(Map.of());
            }
            default:
                return fail("unknown call " + call);
        }
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextId++);
        a.name = "tz" + a.uid;
        a.pwd = Integer.toString(100000 + random.nextInt(900000), 36);
        accounts.add(a);
        return a;
    }

    /** A new session; the first login of a day raises the day count. */
    private void login(Account a) {
        a.sid = Long.toHexString(random.nextLong());
        LocalDate today = LocalDate.now();
        if (!today.equals(a.lastLoginDay)) {
            a.lastLoginDay = today;
            a.loginDays++;
        }
    }

    /** login_days is the day count on a day's first login, 0 on its later logins. */
    private Map<String, Object> loginData(Account a) {
        int daysBefore = a.loginDays;
        login(a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", a.uid);
        d.put("user_name", a.name);
        d.put("sid", a.sid);
        d.put("login_days", String.valueOf(a.loginDays > daysBefore ? a.loginDays : 0));
        d.put("isBindEmail", a.email != null ? 1 : 0);
        d.put("isBindFb", a.fb != null ? 1 : 0);
        d.put("isBindGoogle", a.google != null ? 1 : 0);
        return d;
    }

    private Account find(Predicate<Account> p) {
        return accounts.stream().filter(p).findFirst().orElse(null);
    }

    /** The account with this uid, or with this name or bound email. */
    private Account account(String uid, String name) {
        return find(x -> x.uid.equals(uid) || name.equals(x.name) || name.equals(x.email));
    }

    /** Null when the code is right (it is then used up), else why not. */
    private String useCode(String email, String type, String code) {
        Code c = codes.get(email);
        if (c == null || !c.type.equals(type)) return "no code was sent to this email";
        if (System.currentTimeMillis() / 1000 > c.deadline) return "the code has expired";
        if (!c.code.equals(code)) return "wrong code";
        codes.remove(email);
        return null;
    }

    private static Map<String, Object> ok(Map<String, ?> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("stateCode", "1");
        r.put("message", "ok");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String why) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("stateCode", "0");
        r.put("message", why);
        r.put("data", Map.of("status", "fail"));
        return r;
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
