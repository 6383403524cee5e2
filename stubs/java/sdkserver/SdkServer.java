/*
 * Stand-in for the SDK's server (accounts, orders, logs and game configuration), which is not part
 * of this project. A small HTTP server on 127.0.0.1 that answers every endpoint WWTHttpUtil,
 * WWTSDK and the platform classes call, in the {code, msg, data} shape they read. It checks each
 * request's sign with the game's secret key, keeps accounts, email codes, orders, receipts,
 * pre-registration rewards, role reports and event logs in memory, and serves the configuration
 * of stubs/data/sdk-server-data.json.
 *
 * Run: mvn -q exec:java -Dexec.mainClass=sdkserver.SdkServer [-Dexec.args=PORT]
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/data/sdk-server-data.json";

    /** Reply codes of the SDK's server. */
    static final int OK = 1;
    static final int SIGN_ERROR = 401;
    static final int BAD_REQUEST = 400;
    static final int ACCOUNT_NOT_FOUND = 502;
    static final int WRONG_PASSWORD = 503;
    static final int ACCOUNT_EXISTS = 505;
    static final int TOKEN_INVALID = 506;
    static final int CODE_INVALID = 507;
    static final int EMAIL_NOT_BOUND = 513;
    static final int ACCOUNT_FROZEN = 514;
    static final int RECEIPT_USED = 420;
    static final int ORDER_NOT_FOUND = 424;
    static final int ACCOUNT_DELETED = 1001;

    /** Fields of each endpoint's sign, in order: MD5(f1 + "yah$" + f2 ... + "@" + secretKey). */
    private static final Map<String, List<String>> SIGNS = new HashMap<>();

    static {
        sign("/sdk/active", "gameid", "time");
        sign("/sdk/register", "gameid", "time");
        sign("/sdk/createAccount", "gameid", "time");
        sign("/sdk/login", "gameid", "username", "time");
        sign("/sdk/quickLogin", "gameid", "sdk_token", "uid", "time");
        sign("/sdk/registerEmail", "gameid", "email", "code", "password", "time");
        sign("/sdk/fbloginByServer", "gameid", "uid", "time");
        sign("/sdk/emailGetcode", "gameid", "email", "type", "time");
        sign("/sdk/bindEmail", "gameid", "uid", "username", "email", "code", "password", "time");
        sign("/sdk/resetPassword", "gameid", "email", "code", "password", "time");
        sign("/sdk/verifyAccount", "gameid", "username", "password", "time");
        sign("/sdk/sendGift", "gameid", "uid", "role_id", "server_id", "partner_id", "time");
        sign("/sdk/roleOrder", "gameid", "uid", "roleid", "time");
        sign("/sdk/accountCancel", "gameid", "uid", "time");
        sign("/pay/order", "gameid", "uid", "time");
        sign("/pay/payChannel", "gameid", "orderid", "uid", "channel");
        sign("/pay/queryOrderstatus", "gameid", "orderid", "time");
        sign("/pay/googlePayPre", "gameid", "role_id", "partner_id", "server_id", "time");
        sign("/pay/googlePay", "gameid", "uid", "partner_token", "time");
        sign("/pay/samsungPay", "gameid", "uid", "purchaseId", "time");
        sign("/pay/oneStorePay", "gameid", "uid", "packageName", "productId", "purchaseToken", "time");
        sign("/pay/pay", "gameid", "uid", "purchaseToken", "productId", "time");
        sign("/config/ageAppropriate", "gameid", "time");
        sign("/config/customerService", "gameid", "uid", "time");
        sign("/config/userBindStatus", "gameid", "uid", "time");
        sign("/config/gsCountdown", "gameid", "time");
        sign("/config/community", "gameid", "time");
        sign("/log/report", "gameid", "uid", "time");
        sign("/log/fbLoginLog", "gameid", "time");
        sign("/log/eventLog", "gameid", "time");
    }

    private static void sign(String path, String... fields) {
        SIGNS.put(path, Arrays.asList(fields));
    }

    /** An account the server keeps. */
    public static class Account {
        public final String uid;
        public String username;
        public String passwordMd5;
        public String plainPassword = "";
        public String email = "";
        public String sdkToken;
        public String token;
        public String regType;
        public boolean deleted;
        public boolean frozen;
        public boolean reported;
        /** login type -> platform key of each bound third-party login */
        public final Map<String, String> partners = new LinkedHashMap<>();
        /** refund notice sent with every login when set: tips type, content, repair url, seconds */
        public JsonObject refund;

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** An order the server created. */
    public static class Order {
        public final String orderid;
        public final String uid;
        public final String productId;
        public final String roleId;
        public final String money;
        public String status = "created";
        public String receipt;
        public String channel;
        /** currency the store charged, as the receipt request gave it */
        public String currency;
        public boolean reported;

        Order(String orderid, String uid, String productId, String roleId, String money) {
            this.orderid = orderid;
            this.uid = uid;
            this.productId = productId;
            this.roleId = roleId;
            this.money = money;
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** device uuid -> uid of the official guest account made for it */
    private final Map<String, String> deviceAccounts = new HashMap<>();
    /** type + ":" + email -> code that was issued */
    private final Map<String, String> emailCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Read by the tests while the server thread adds to them. */
    public final List<JsonObject> roleReports = new CopyOnWriteArrayList<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> gifts = new CopyOnWriteArrayList<>();
    /** purchase token -> pre-registration reward delivered for it; the tests read it too */
    public final Map<String, JsonObject> preRegistrationRewards = new ConcurrentHashMap<>();

    public SdkServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SdkServer s = new SdkServer(port, System.getProperty("sdkserver.data", DEFAULT_DATA));
        s.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The configuration the server serves (tests and runs may change it). */
    public JsonObject data() {
        return data;
    }

    /** The last code issued for an email and type (the stand-in does not send mail). */
    public synchronized String issuedCode(String type, String email) {
        return emailCodes.get(type + ":" + email);
    }

    public synchronized Account account(String usernameOrEmail) {
        return findByName(usernameOrEmail);
    }

    public synchronized Order order(String orderid) {
        return orders.get(orderid);
    }

    /** Registers an account as the server's admin would; returns its uid. */
    public synchronized String addAccount(String username, String password) {
        Account a = newAccount(username, password, "account");
        return a.uid;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !text.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(text, p);
        }
        if (path.startsWith("/h5/")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + path + "</h3></body></html>");
            return;
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, p);
        }
        log(path + " " + p.getOrDefault("uid", "") + " -> " + reply.get("code"));
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void log(String line) {
        System.out.println("[sdk-server] " + line);
    }

    // ---- endpoints ----

    JsonObject answer(String path, Map<String, String> p) {
        if (!path.equals("/log/heartbeat")) {
            String signError = checkSign(path, p);
            if (signError != null) {
                return reply(SIGN_ERROR, signError, null);
            }
        }
        switch (path) {
            case "/sdk/active": return reply(OK, "ok", data.getAsJsonObject("init").deepCopy());
            case "/sdk/login": return login(p);
            case "/sdk/quickLogin": return quickLogin(p);
            case "/sdk/register": return register(p);
            case "/sdk/createAccount": return createAccount(p);
            case "/sdk/registerEmail": return registerEmail(p);
            case "/sdk/thirdlogin": return thirdLogin(p);
            case "/sdk/fbloginByServer": return thirdLogin(p);
            case "/sdk/emailGetcode": return emailGetcode(p);
            case "/sdk/bindEmail": return bindEmail(p);
            case "/sdk/resetPassword": return resetPassword(p);
            case "/sdk/verifyAccount": return verifyAccount(p);
            case "/sdk/sendGift": return sendGift(p);
            case "/sdk/roleOrder": return roleOrder(p);
            case "/sdk/accountCancel": return accountCancel(p);
            case "/pay/order": return order(p);
            case "/pay/payChannel": return payChannel(p);
            case "/pay/queryOrderstatus": return queryOrder(p);
            case "/pay/googlePayPre": return preRegistration(p);
            case "/pay/googlePay": return receipt(p, p.get("orderid"), p.get("partner_token"), p.get("product_id"), "google");
            case "/pay/samsungPay": return receipt(p, p.get("orderid"), p.get("purchaseId"), p.get("product_id"), "samsung");
            case "/pay/oneStorePay": return receipt(p, p.get("orderid"), p.get("purchaseToken"), p.get("productId"), "onestore");
            case "/pay/pay": return receipt(p, p.get("orderid"), p.get("purchaseToken"), p.get("productId"), p.getOrDefault("channel", ""));
            case "/config/ageAppropriate": return reply(OK, "ok", data.getAsJsonObject("ageAppropriate").deepCopy());
            case "/config/customerService": return reply(OK, "ok", data.getAsJsonObject("customerService").deepCopy());
            case "/config/gsCountdown": return reply(OK, "ok", data.getAsJsonObject("gsCountdown").deepCopy());
            case "/config/community": return reply(OK, "ok", data.getAsJsonObject("community").deepCopy());
            case "/config/userBindStatus": return userBindStatus(p);
            case "/log/report": return record(roleReports, p);
            case "/log/fbLoginLog": return record(events, p);
            case "/log/eventLog": return record(events, p);
            case "/log/heartbeat": return heartbeat(p);
            default: return reply(404, "no such endpoint: " + path, null);
        }
    }

    private String checkSign(String path, Map<String, String> p) {
        List<String> fields = SIGNS.get(path);
        if (path.equals("/sdk/thirdlogin")) {
            fields = Arrays.asList("gameid", thirdKeyField(p.get("login_type")), "time");
        }
        if (fields == null) {
            return "unknown endpoint";
        }
        String gameId = p.containsKey("gameid") ? p.get("gameid") : p.get("gameId");
        JsonObject game = gameId == null ? null : data.getAsJsonObject("games").getAsJsonObject(gameId);
        if (game == null) {
            return "unknown game";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            String f = fields.get(i);
            String v = f.equals("gameid") ? gameId : p.get(f);
            if (f.equals("authorization_code") && v != null) {
                v = decode(v);
            }
            sb.append(i > 0 ? "yah$" : "").append(v);
        }
        sb.append("@").append(game.get("secretKey").getAsString());
        return md5(sb.toString()).equals(p.get("sign")) ? null : "sign error";
    }

    private static String thirdKeyField(String loginType) {
        switch (String.valueOf(loginType)) {
            case "2": return "partner_token";
            case "6": return "IdToken";
            case "9": return "identityToken";
            case "10": return "authorization_code";
            default: return "access_token";
        }
    }

    /** The platform's own id for the player: the same player gives the same key each time. */
    private static String thirdKey(Map<String, String> p) {
        switch (String.valueOf(p.get("login_type"))) {
            case "2": return p.get("partner_uid");
            case "6": return p.get("IdToken");
            case "9": return p.get("userID");
            case "10": return decode(p.get("authorization_code"));
            default: return p.get("access_token");
        }
    }

    private JsonObject login(Map<String, String> p) {
        Account a = findByName(p.get("username"));
        if (a == null) {
            return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
        }
        if (!a.passwordMd5.equals(p.get("password"))) {
            return reply(WRONG_PASSWORD, "The password is wrong.", null);
        }
        return loginReply(a, false);
    }

    private JsonObject quickLogin(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null || !a.sdkToken.equals(p.get("sdk_token"))) {
            return reply(TOKEN_INVALID, "The login has expired. Please log in again.", null);
        }
        return loginReply(a, false);
    }

    /** Guest login: the device's guest account (pf_uid, or the one made for this device) or a new one. */
    private JsonObject register(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("pf_uid", ""));
        boolean isNew = false;
        if (a == null) {
            String uid = deviceAccounts.get(p.get("uuid"));
            a = uid == null ? null : accounts.get(uid);
        }
        if (a == null) {
            a = newGuest(p.get("uuid"));
            isNew = true;
        }
        return loginReply(a, isNew);
    }

    private JsonObject createAccount(Map<String, String> p) {
        String uid = deviceAccounts.get(p.get("uuid"));
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null || a.deleted) {
            a = newGuest(p.get("uuid"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("user", a.username);
        d.addProperty("pass", a.plainPassword);
        d.addProperty("email", a.email);
        JsonObject r = reply(OK, "ok", d);
        r.addProperty("isLimitReg", false);
        return r;
    }

    private Account newGuest(String uuid) {
        Account a = newAccount("guest" + nextUid.get(), randomText(10), "visitor");
        deviceAccounts.put(String.valueOf(uuid), a.uid);
        return a;
    }

    private JsonObject registerEmail(Map<String, String> p) {
        String email = p.get("email");
        if (findByName(email) != null) {
            return reply(ACCOUNT_EXISTS, "This email is already registered.", null);
        }
        if (!useCode("email_reg", email, p.get("code"))) {
            return reply(CODE_INVALID, "The verification code is wrong.", null);
        }
        Account a = newAccount(email, null, "email");
        a.passwordMd5 = p.get("password");
        a.email = email;
        JsonObject r = loginReply(a, true);
        r.addProperty("isLimitReg", false);
        return r;
    }

    private JsonObject thirdLogin(Map<String, String> p) {
        String type = p.getOrDefault("login_type", "");
        String key = thirdKey(p);
        if (key == null || key.isEmpty()) {
            return reply(BAD_REQUEST, "No platform token.", null);
        }
        if ("is_bind".equals(p.get("optype"))) {
            Account current = accounts.get(p.get("uid"));
            if (current == null) {
                return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
            }
            current.partners.put(type, key);
            JsonObject d = new JsonObject();
            d.addProperty("uid", current.uid);
            d.addProperty("optype", "is_bind");
            return reply(OK, "ok", d);
        }
        for (Account a : accounts.values()) {
            if (key.equals(a.partners.get(type))) {
                return loginReply(a, false);
            }
        }
        Account a = newAccount("p" + type + "_" + nextUid.get(), randomText(10), "partner" + type);
        a.partners.put(type, key);
        return loginReply(a, true);
    }

    private JsonObject emailGetcode(Map<String, String> p) {
        String type = p.get("type");
        String email = p.get("email");
        if ("email_reg".equals(type) && findByName(email) != null) {
            return reply(ACCOUNT_EXISTS, "This email is already registered.", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(type + ":" + email, code);
        log("code for " + email + " (" + type + "): " + code);
        return reply(OK, "The code has been sent.", new JsonObject());
    }

    private JsonObject bindEmail(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
        }
        String email = p.get("email");
        Account owner = findByEmail(email);
        if (owner != null && owner != a) {
            return reply(ACCOUNT_EXISTS, "This email is bound to another account.", null);
        }
        if (!useCode("bind_email", email, p.get("code"))) {
            return reply(CODE_INVALID, "The verification code is wrong.", null);
        }
        a.email = email;
        a.passwordMd5 = p.get("password");
        return loginReply(a, false);
    }

    private JsonObject resetPassword(Map<String, String> p) {
        Account a = findByEmail(p.get("email"));
        if (a == null) {
            return reply(EMAIL_NOT_BOUND, "This email is not bound to an account.", null);
        }
        if (!useCode("reset_pwd", p.get("email"), p.get("code"))) {
            return reply(CODE_INVALID, "The verification code is wrong.", null);
        }
        a.passwordMd5 = p.get("password");
        JsonObject d = new JsonObject();
        d.addProperty("uid", a.uid);
        d.addProperty("username", a.username);
        return reply(OK, "The password has been reset.", d);
    }

    private JsonObject verifyAccount(Map<String, String> p) {
        Account a = findByName(p.get("username"));
        if (a == null || !a.passwordMd5.equals(p.get("password"))) {
            return reply(WRONG_PASSWORD, "The account or password is wrong.", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", a.uid);
        d.addProperty("username", a.username);
        return reply(OK, "ok", d);
    }

    private JsonObject sendGift(Map<String, String> p) {
        if (!accounts.containsKey(p.get("uid"))) {
            return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
        }
        gifts.add(asJson(p));
        return reply(OK, "The gift has been sent.", new JsonObject());
    }

    private JsonObject roleOrder(Map<String, String> p) {
        int paid = 0;
        for (Order o : orders.values()) {
            if (o.uid.equals(p.get("uid")) && o.roleId.equals(p.get("roleid")) && o.status.equals("paid")) {
                paid++;
            }
        }
        JsonObject r = reply(OK, "ok", new JsonObject());
        r.addProperty("rolePayNum", paid);
        return r;
    }

    private JsonObject accountCancel(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null || !a.sdkToken.equals(p.get("sdk_token"))) {
            return reply(TOKEN_INVALID, "The login has expired. Please log in again.", null);
        }
        a.deleted = true;
        return reply(OK, "The account has been deleted.", new JsonObject());
    }

    private JsonObject order(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
        }
        String productId = p.getOrDefault("product_id", "");
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(productId);
        if (product == null) {
            return reply(BAD_REQUEST, "Unknown product " + productId, null);
        }
        String orderid = "XB" + String.format("%08d", nextOrder.getAndIncrement());
        orders.put(orderid, new Order(orderid, a.uid, productId, p.getOrDefault("role_id", ""), product.get("money").getAsString()));
        JsonObject d = new JsonObject();
        d.addProperty("orderid", orderid);
        d.addProperty("uid", a.uid);
        d.addProperty("product_id", productId);
        d.addProperty("app_product_id", product.get("app_product_id").getAsString());
        JsonObject payWay = data.getAsJsonObject("payWay");
        d.addProperty("isSwitchPayWay", payWay.get("isSwitchPayWay").getAsInt());
        d.add("payWayList", payWay.getAsJsonArray("payWayList").deepCopy());
        return reply(OK, "ok", d);
    }

    private JsonObject payChannel(Map<String, String> p) {
        Order o = orders.get(p.get("orderid"));
        if (o == null || !o.uid.equals(p.get("uid"))) {
            return reply(ORDER_NOT_FOUND, "The order does not exist.", null);
        }
        o.channel = p.get("channel");
        JsonObject d = new JsonObject();
        d.addProperty("channel", o.channel);
        d.addProperty("transaction_url", data.get("payChannelUrl").getAsString() + "?channel=" + o.channel + "&orderid=" + o.orderid);
        return reply(OK, "ok", d);
    }

    private JsonObject queryOrder(Map<String, String> p) {
        Order o = orders.get(p.get("orderid"));
        if (o == null) {
            return reply(ORDER_NOT_FOUND, "The order does not exist.", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderid", o.orderid);
        d.addProperty("status", o.status);
        return reply(OK, "ok", d);
    }

    /** Records a store receipt against its order: the order is paid once per receipt. */
    private JsonObject receipt(Map<String, String> p, String orderid, String receipt, String storeProduct, String channel) {
        Order o = orders.get(orderid);
        if (o == null || !o.uid.equals(p.get("uid"))) {
            return reply(ORDER_NOT_FOUND, "The order does not exist.", null);
        }
        for (Order other : orders.values()) {
            if (receipt != null && receipt.equals(other.receipt)) {
                return reply(RECEIPT_USED, "This purchase has already been delivered.", orderData(other));
            }
        }
        String expected = data.getAsJsonObject("products").getAsJsonObject(o.productId).get("app_product_id").getAsString();
        if (storeProduct != null && !storeProduct.isEmpty() && !storeProduct.equals(expected) && !storeProduct.equals(o.productId)) {
            return reply(BAD_REQUEST, "The purchase is for another product.", null);
        }
        o.receipt = receipt;
        o.channel = channel;
        o.currency = p.get("truePayCurrency");
        o.status = "paid";
        return reply(OK, "ok", orderData(o));
    }

    /** The pre-registration reward of a role and server: delivered once per purchase token. */
    private JsonObject preRegistration(Map<String, String> p) {
        String token = p.getOrDefault("partner_token", "");
        if (preRegistrationRewards.containsKey(token)) {
            return reply(RECEIPT_USED, "This reward has already been delivered.", preRegistrationRewards.get(token).deepCopy());
        }
        JsonObject reward = new JsonObject();
        for (String f : Arrays.asList("role_id", "server_id", "product_id", "package_name", "partner_token")) {
            reward.addProperty(f, p.getOrDefault(f, ""));
        }
        preRegistrationRewards.put(token, reward);
        return reply(OK, "ok", reward.deepCopy());
    }

    private static JsonObject orderData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderid", o.orderid);
        d.addProperty("sandbox", 0);
        return d;
    }

    private JsonObject userBindStatus(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return reply(ACCOUNT_NOT_FOUND, "The account does not exist.", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_bind", !a.email.isEmpty() || !a.partners.isEmpty() ? 1 : 0);
        return reply(OK, "ok", d);
    }

    private JsonObject record(List<JsonObject> into, Map<String, String> p) {
        into.add(asJson(p));
        return reply(OK, "ok", new JsonObject());
    }

    /** Paid orders of the player not reported yet; the first one also as the first purchase. */
    private JsonObject heartbeat(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null || !a.sdkToken.equals(p.get("sdk_token"))) {
            return reply(TOKEN_INVALID, "The login has expired.", null);
        }
        JsonArray purchases = new JsonArray();
        JsonArray first = new JsonArray();
        for (Order o : orders.values()) {
            if (o.uid.equals(a.uid) && o.status.equals("paid") && !o.reported) {
                o.reported = true;
                JsonObject e = new JsonObject();
                e.addProperty("orderid", o.orderid);
                e.addProperty("outOrderid", String.valueOf(o.receipt));
                e.addProperty("productId", o.productId);
                e.addProperty("orderMoney", o.money);
                e.addProperty("orderCurrency", "USD");
                e.addProperty("truePayMoney", o.money);
                e.addProperty("truePayCurrency", o.currency == null || o.currency.isEmpty() ? "USD" : o.currency);
                e.addProperty("channelCode", String.valueOf(o.channel));
                purchases.add(e);
                if (!a.reported) {
                    a.reported = true;
                    first.add(e.deepCopy());
                }
            }
        }
        JsonObject event = new JsonObject();
        event.add("af_purchase", purchases);
        event.add("first_purchase", first);
        JsonObject d = new JsonObject();
        d.add("event", event);
        return reply(OK, "ok", d);
    }

    // ---- accounts ----

    private Account newAccount(String username, String password, String regType) {
        Account a = new Account(String.valueOf(nextUid.getAndIncrement()));
        a.username = username;
        if (password != null) {
            a.plainPassword = password;
            a.passwordMd5 = md5(password);
        }
        a.regType = regType;
        accounts.put(a.uid, a);
        return a;
    }

    private Account findByName(String name) {
        for (Account a : accounts.values()) {
            if (name != null && (name.equals(a.username) || name.equals(a.email))) {
                return a;
            }
        }
        return null;
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && email.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String type, String email, String code) {
        String issued = emailCodes.get(type + ":" + email);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        emailCodes.remove(type + ":" + email);
        return true;
    }

    /** The reply of every login: a new session and sdk token each time. */
    private JsonObject loginReply(Account a, boolean isNew) {
        if (a.deleted) {
            return reply(ACCOUNT_DELETED, "This account has been deleted.", null);
        }
        if (a.frozen) {
            return reply(ACCOUNT_FROZEN, "This account is frozen.", null);
        }
        a.token = randomText(16);
        a.sdkToken = randomText(24);
        JsonObject d = new JsonObject();
        d.addProperty("uid", a.uid);
        d.addProperty("userid", a.uid);
        d.addProperty("username", a.username);
        d.addProperty("pass", a.plainPassword);
        d.addProperty("token", a.token);
        d.addProperty("sdk_token", a.sdkToken);
        d.addProperty("bind_email", a.email);
        d.addProperty("fb_private", "");
        d.addProperty("newuser", isNew ? "1" : "0");
        d.addProperty("bind_array", new Gson().toJson(a.partners.keySet()));
        d.addProperty("is_bind_email", a.email.isEmpty() ? 0 : 1);
        d.addProperty("is_pop", data.get("isPop").getAsInt());
        d.addProperty("is_bind_partner_uid", a.partners.isEmpty() ? 0 : 1);
        d.addProperty("usertype", a.regType.equals("visitor") ? 0 : 1);
        d.addProperty("userRegType", a.regType);
        d.addProperty("review", data.getAsJsonObject("init").get("review").getAsInt());
        d.add("config", data.getAsJsonObject("loginConfig").deepCopy());
        if (a.refund != null) {
            for (Map.Entry<String, JsonElement> e : a.refund.entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
        }
        return reply(OK, "ok", d);
    }

    // ---- helpers ----

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonObject asJson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private String randomText(int length) {
        String s = new BigInteger(length * 5, random).toString(32);
        while (s.length() < length) {
            s = "a" + s;
        }
        return s.substring(0, length);
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
