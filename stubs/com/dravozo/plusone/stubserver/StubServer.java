// Stands in for the app's own API server, which can't be had: every ApiService path with in-memory state, plus the Qiniu form upload
// and the file host (file_host) that serves uploaded files and, for covers and backgrounds it doesn't hold, plain one-colour placeholders.
package com.dravozo.plusone.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers every path the app's ApiService names with the ResultBean envelope
 * ({data, success, errorCode, errorMsg}). State lives in memory for the life of the server.
 * Status values follow the app: 0 = shown (DaoStatus.DEFAULT), 1 = trash.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    static final int STATUS_TRASH = 1;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();          // userId -> user
    private final Map<String, String> userByLogin = new HashMap<>();             // openId/unionId -> userId
    private final Map<String, JsonObject> days = new LinkedHashMap<>();           // userId/dayId -> DayBean
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();     // userId/id -> CategoryEntity
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();         // tradeNo -> order
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();                    // key -> bytes
    private String lastTradeNo;
    private long seq = 1;
    private int failWith;                                                         // 0: API calls answer

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- for tests, in-process only (no HTTP path reaches these) ----

    /** Creates a user as a first login would and returns its id. */
    public synchronized String addUser(String nickName) {
        JsonObject req = new JsonObject();
        req.addProperty("openId", "test-" + seq);
        req.addProperty("nickName", nickName);
        req.addProperty("avatar", "0");
        req.addProperty("loginType", "qq");
        return login(req).get("userId").getAsString();
    }

    /** Stores a day for the user (created now) with the given file urls; returns the day id. */
    public synchronized String addDay(String userId, String dayId, String content, int type, long date,
                                      String cover, String categoryId, String... fileUrls) {
        long now = System.currentTimeMillis() + seq++;
        JsonObject day = new JsonObject();
        day.addProperty("id", dayId);
        day.addProperty("content", content);
        day.addProperty("remark", "");
        day.addProperty("date", date);
        day.addProperty("type", type);
        day.addProperty("cover", cover);
        day.addProperty("isCollected", 0);
        day.addProperty("createTime", now);
        day.addProperty("updateTime", now);
        day.addProperty("status", 0);
        day.addProperty("categoryId", categoryId);
        day.addProperty("userId", userId);
        day.addProperty("count", 0);
        JsonArray list = new JsonArray();
        for (String url : fileUrls) {
            JsonObject f = new JsonObject();
            f.addProperty("url", url);
            f.addProperty("dayId", dayId);
            f.addProperty("userId", userId);
            f.addProperty("type", 1); // FileType.IMAGE
            list.add(f);
        }
        JsonObject bean = new JsonObject();
        bean.add("day", day);
        bean.add("fileList", list);
        days.put(userId + "/" + dayId, bean);
        return dayId;
    }

    /** Stores a folder for the user (created now); returns its id. */
    public synchronized String addCategory(String userId, String id, String name, String color) {
        long now = System.currentTimeMillis() + seq++;
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("cover", color);
        c.addProperty("createTime", now);
        c.addProperty("updateTime", now);
        c.addProperty("status", 0);
        c.addProperty("userId", userId);
        c.addProperty("remark", "");
        categories.put(userId + "/" + id, c);
        return id;
    }

    /** Marks an order paid (as the payment provider's notice would) and makes its user VIP. */
    public synchronized boolean markPaid(String tradeNo) {
        JsonObject order = orders.get(tradeNo);
        if (order == null) return false;
        order.addProperty("paid", true);
        JsonObject user = users.get(order.get("userId").getAsString());
        if (user != null) user.addProperty("isVip", true);
        return true;
    }

    public synchronized String getLastTradeNo() {
        return lastTradeNo;
    }

    /** The stored user, day (DayBean) or folder as JSON, or null. */
    public synchronized String getUserJson(String userId) {
        return Objects.toString(users.get(userId), null);
    }

    public synchronized String getDayJson(String userId, String dayId) {
        return Objects.toString(days.get(userId + "/" + dayId), null);
    }

    public synchronized String getCategoryJson(String userId, String id) {
        return Objects.toString(categories.get(userId + "/" + id), null);
    }

    /** From now on every API call fails with this HTTP status (200: a failure envelope), until 0 is set. */
    public synchronized void failWith(int status) {
        failWith = status;
    }

    public synchronized byte[] getUploadedFile(String key) {
        return files.get(key);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (ctype.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                upload(ex, ctype, body);
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                send(ex, 200, "application/octet-stream", files.containsKey(name) ? files.get(name) : placeholder(name));
            } else {
                JsonObject json = ctype.startsWith("application/json") && body.length > 0
                        ? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : null;
                JsonObject result = failWith != 0 ? fail("503", "unavailable") : route(path, q, json);
                sendJson(ex, failWith != 0 ? failWith : result == null ? 404 : 200, result == null ? fail("404", "no such path: " + path) : result);
            }
        } catch (Exception e) {
            sendJson(ex, 200, fail("500", String.valueOf(e)));
        }
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject json) {
        String userId = q.get("userId");
        switch (path) {
            case "/user/login": {
                JsonObject user = json == null ? null : login(json);
                return user == null ? fail("400", "openId missing") : ok(user);
            }
            case "/user/userInfo":
                return users.containsKey(userId) ? ok(users.get(userId)) : noUser();
            case "/user/edit": {
                JsonObject user = json == null ? null : users.get(str(json, "userId"));
                if (user == null) return noUser();
                for (String f : new String[]{"nickName", "avatar"}) {
                    if (json.has(f) && !json.get(f).isJsonNull()) user.add(f, json.get(f));
                }
                return ok(user);
            }
            case "/day/insertDay": {
                JsonObject day = json == null || !json.has("day") ? null : json.getAsJsonObject("day");
                if (day == null || str(day, "id") == null) return fail("400", "day missing");
                if (!users.containsKey(str(day, "userId"))) return noUser();
                if (!json.has("fileList") || json.get("fileList").isJsonNull()) json.add("fileList", new JsonArray());
                days.put(str(day, "userId") + "/" + str(day, "id"), json);
                return ok(true);
            }
            case "/day/getDays": {
                if (!users.containsKey(userId)) return noUser();
                int status = intOr(q.get("status"), 0);
                List<JsonObject> list = days.values().stream()
                        .filter(b -> userId.equals(str(b.getAsJsonObject("day"), "userId"))
                                && num(b.getAsJsonObject("day"), "status") == status)
                        // as DayDao: ORDER BY isCollected DESC, createTime DESC
                        .sorted(Comparator.<JsonObject>comparingLong(b -> -num(b.getAsJsonObject("day"), "isCollected"))
                                .thenComparingLong(b -> -num(b.getAsJsonObject("day"), "createTime")))
                        .skip(Math.max(0, longOr(q.get("offset"), 0))).limit(intOr(q.get("pageSize"), 10))
                        .collect(Collectors.toList());
                return ok(list);
            }
            case "/day/insertCategory": {
                if (json == null || str(json, "id") == null) return fail("400", "category missing");
                if (!users.containsKey(str(json, "userId"))) return noUser();
                categories.put(str(json, "userId") + "/" + str(json, "id"), json);
                return ok(true);
            }
            case "/day/getCategories": {
                if (!users.containsKey(userId)) return noUser();
                int status = intOr(q.get("status"), 0);
                long startTime = longOr(q.get("startTime"), Long.MAX_VALUE);
                List<JsonObject> list = categories.values().stream()
                        .filter(c -> userId.equals(str(c, "userId")) && num(c, "status") == status
                                && num(c, "createTime") < startTime)
                        // as CategoryDao: ORDER BY createTime DESC
                        .sorted(Comparator.comparingLong(c -> -num(c, "createTime")))
                        .limit(intOr(q.get("pageSize"), 10))
                        .collect(Collectors.toList());
                return ok(list);
            }
            case "/day/deleteDay":
            case "/day/collectDay": {
                if (!users.containsKey(userId)) return noUser();
                JsonObject bean = days.get(userId + "/" + q.get("dayId"));
                if (bean == null) return fail("404", "no such day");
                JsonObject day = bean.getAsJsonObject("day");
                if (path.equals("/day/deleteDay")) {
                    day.addProperty("status", STATUS_TRASH);
                    day.addProperty("deleteTime", System.currentTimeMillis());
                } else {
                    day.addProperty("isCollected", num(day, "isCollected") == 0 ? 1 : 0);
                    day.addProperty("updateTime", System.currentTimeMillis());
                }
                return ok(true);
            }
            case "/day/deleteCategory": {
                if (!users.containsKey(userId)) return noUser();
                JsonObject c = categories.get(userId + "/" + q.get("categoryId"));
                if (c == null) return fail("404", "no such category");
                c.addProperty("status", STATUS_TRASH);
                c.addProperty("deleteTime", System.currentTimeMillis());
                return ok(true);
            }
            case "/pay/queryPrice": {
                JsonObject price = new JsonObject();
                price.addProperty("price", 12.0f);
                price.addProperty("info", "解锁专业版，永久使用全部功能");
                price.addProperty("originalPrice", 18.0f);
                price.addProperty("discountInfo", "限时优惠 12 元");
                return ok(price);
            }
            case "/pay/requestOrder":
                return requestOrder(q);
            case "/pay/queryOrder": {
                JsonObject order = orders.get(q.get("paySysTradeNo"));
                return order == null ? fail("404", "no such order") : ok(order.get("paid").getAsBoolean());
            }
            case "/config/qiniu": {
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "plusone");
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                Base64.Encoder b64 = Base64.getUrlEncoder();
                // The middle part of this token is a random UUID in base64, whereas a real Qiniu
                // upload token carries an HMAC-SHA1 signature of the encoded policy, made with the
                // secret key.
                String token = "stub-ak:" + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8))
                        + ":" + b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
                uploadTokens.add(token);
                return ok(token);
            }
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject req) {
        String loginId = str(req, "unionId") != null ? str(req, "unionId") : str(req, "openId");
        if (loginId == null || loginId.isEmpty()) return null;
        long now = System.currentTimeMillis();
        JsonObject user = users.get(userByLogin.get(loginId));
        if (user == null) {
            user = new JsonObject();
            String userId = "u" + (seq++) + Long.toString(now, 36);
            user.addProperty("userId", userId);
            for (String f : new String[]{"openId", "nickName", "avatar", "loginType", "phoneModel"}) {
                if (req.has(f)) user.add(f, req.get(f));
            }
            user.addProperty("isVip", false);
            user.addProperty("registerTime", now);
            users.put(userId, user);
            userByLogin.put(loginId, userId);
        }
        for (String f : new String[]{"accessToken", "expiresIn"}) {
            if (req.has(f)) user.add(f, req.get(f));
        }
        user.addProperty("loginTime", now);
        return user;
    }

    private JsonObject requestOrder(Map<String, String> q) {
        String userId = q.get("userId");
        if (!users.containsKey(userId)) return noUser();
        int payType = intOr(q.get("payType"), -1);
        if (payType != 0 && payType != 1) return fail("400", "unknown payType");
        long now = System.currentTimeMillis();
        String tradeNo = "PO" + now + (seq++);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("tradeNo", tradeNo);
        if (payType == 0) {
            // Alipay app-pay order string, handed to PayTask.payV2 as is
            String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"12.00\",\"subject\":\"Pro\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            data.addProperty("zfbReq", "app_id=stub&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
                    + "&version=1.0&sign=" + enc(nonce));
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerId", "stub-partner");
            wx.addProperty("prepayId", "wx" + tradeNo);
            wx.addProperty("nonceStr", nonce);
            wx.addProperty("timeStamp", String.valueOf(now / 1000));
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("sign", nonce.toUpperCase());
            data.add("wxReq", wx);
        }
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("userId", userId);
        order.addProperty("payType", payType);
        order.addProperty("payDevice", q.get("payDevice"));
        order.addProperty("channel", q.get("channel"));
        order.addProperty("paid", false);
        orders.put(tradeNo, order);
        lastTradeNo = tradeNo;
        return ok(data);
    }

    /** Qiniu form upload: multipart POST to "/" with token, key (optional) and file. */
    private void upload(HttpExchange ex, String ctype, byte[] body) throws Exception {
        Map<String, byte[]> parts = parseMultipart(ctype, body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        JsonObject res = new JsonObject();
        // Only the token's presence in uploadTokens is checked here; Qiniu also verifies the
        // token's signature and rejects a token past its policy deadline, which this stub never
        // reads.
        if (token == null || !uploadTokens.contains(token) || !parts.containsKey("file")) {
            res.addProperty("error", "bad token");
            sendJson(ex, 401, res);
            return;
        }
        byte[] data = parts.get("file");
        // This hash is the plain SHA-1 of the bytes in unpadded base64url, while Qiniu's etag for
        // a small file puts one prefix byte before the SHA-1, so a key-less upload gets a
        // different key than Qiniu would give it.
        String hash = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(key, data);
        res.addProperty("hash", hash);
        res.addProperty("key", key);
        sendJson(ex, 200, res);
    }

    // ---- helpers ----

    private JsonObject ok(Object data) {
        JsonObject r = envelope(true, "", null);
        if (data instanceof List) {
            JsonArray array = new JsonArray();
            for (Object o : (List<?>) data) array.add((JsonElement) o);
            data = array;
        }
        r.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return r;
    }

    private JsonObject fail(String code, String msg) {
        return envelope(false, code, msg);
    }

    private JsonObject noUser() {
        return fail("1001", "unknown user");
    }

    private static JsonObject envelope(boolean success, String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("errorCode", code);
        r.addProperty("errorMsg", msg);
        return r;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static int intOr(String s, int def) {
        return s == null ? def : Integer.parseInt(s);
    }

    private static long longOr(String s, long def) {
        return s == null ? def : Long.parseLong(s);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Splits a multipart/form-data body into name -> bytes (ISO-8859-1 keeps bytes one to one). */
    private static Map<String, byte[]> parseMultipart(String ctype, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = ctype.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** A small image of one solid colour, the colour told by the name: a cover or background this host doesn't hold. */
    static byte[] placeholder(String name) throws Exception {
        // three bytes of the name's digest, each channel kept at most 3/4 bright so white text over it stays readable
        byte[] d = MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 32];
        Arrays.fill(pixels, (d[0] & 0xff) * 3 / 4 << 16 | (d[1] & 0xff) * 3 / 4 << 8 | (d[2] & 0xff) * 3 / 4);
        image.setRGB(0, 0, 48, 32, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", "stub-" + System.nanoTime());
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
