/*
 * Stand-in for the app's web API server: one in-memory service answering every host name the app
 * calls (the *.example names, mapped to this machine by the build), routed by path alone. It keeps
 * users and their sessions (cookie "token"), works and their pages, orders, SMS codes and uploaded
 * files in memory, and serves the boot config, the catalogue, the layout script tom-go.js, font
 * files, placeholder images and plain HTML pages for the web screens (Pages).
 * Envelope {"code","message","data"}, 200 = success, 401 = no session, unknown path = HTTP 404.
 * StubServer.start() listens on port 80 (http) and 443 (https, key store target/net/server.p12);
 * StubServer.stop() ends it; main() starts it and blocks.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final String STATIC = "http://static.example";
    static final String UPLOAD_URL = "https://api.upload-service.example/resource/v2/upload";
    private static final int PAGE_SIZE = 10;
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = new byte[32];
    private static HttpServer http;
    private static HttpsServer https;
    /** The JVM-wide system property that holds the running server's stop. */
    private static final String RUNNING = "stubserver.running";

    // state, filled by seed() at each start
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> sessions = new HashMap<>();            // token -> user id
    static final Map<Integer, JSONObject> works = new LinkedHashMap<>();
    static final List<Integer> stories = new ArrayList<>();
    static final Map<String, JSONObject> products = new LinkedHashMap<>();
    static final JSONArray covers = new JSONArray();
    static final List<JSONObject> orders = new ArrayList<>();
    private static final Map<String, String[]> smsPending = new HashMap<>(); // user id -> {phone, code, time}
    private static final Map<String, String> smsLast = new HashMap<>();      // user id or phone -> code
    private static final Map<String, String> imSigs = new HashMap<>();       // IM signature -> IM id
    private static final Map<String, JSONObject> tickets = new HashMap<>();  // upload ticket -> signature request
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> fileTypes = new HashMap<>();
    private static int nextWorkId, nextUser, nextOrder, lastTick, objectCounter;

    static final class User {
        String id, account, password, nickname, headPhoto, mobile, mobileAt, wxCode;
        int num;
        final List<Long> edits = new ArrayList<>();
    }

    /** An error answer: thrown by handlers, sent as the envelope with this code. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-envelope answer (file, page, script) or an envelope with extra headers / status. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Req {
        String method, path;
        final Map<String, String> query = new HashMap<>();
        byte[] body;
        HttpExchange ex;
        String[] groups;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JSONObject json() {
            Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (!(o instanceof JSONObject)) throw new Fail(400, "请求格式错误");
            return (JSONObject) o;
        }

        JSONArray array() {
            Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (!(o instanceof JSONArray)) throw new Fail(400, "请求格式错误");
            return (JSONArray) o;
        }

        int intQuery(String name) {
            String v = query.get(name);
            try {
                return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, name + " 参数错误");
            }
        }
    }

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on ports 80 and 443");
        Thread.currentThread().join();
    }

    /** Starts both listeners with freshly seeded state; does nothing when already running. */
    public static synchronized void start() {
        start(true);
    }

    /** Starts both listeners; with fresh false, goes on with the state it had when stopped (the server was unreachable). */
    public static synchronized void start(boolean fresh) {
        if (http != null) return;
        stop(); // one that another Robolectric sandbox (another GraphicsMode) started holds the ports: each has its own copy of this class
        try {
            if (fresh) synchronized (LOCK) {
                seed();
            }
            InetAddress loopback = address();
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            File p12 = new File(baseDir(), "target/net/server.p12");
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(p12)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            System.getProperties().put(RUNNING, (Runnable) StubServer::stop);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static synchronized void stop() {
        Object running = System.getProperties().remove(RUNNING);
        if (running instanceof Runnable) ((Runnable) running).run();
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    /** The last SMS code issued to this user id or phone number (what the user reads), or null. */
    public static String lastSmsCode(String userIdOrPhone) {
        synchronized (LOCK) {
            return smsLast.get(userIdOrPhone);
        }
    }

    /** The address the app's host names point at: the first field of the JVM's hosts file (a loopback address), else loopback. */
    static InetAddress address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && new File(hosts).isFile()) {
            String line = new String(Files.readAllBytes(new File(hosts).toPath()), StandardCharsets.UTF_8).trim();
            if (!line.isEmpty()) return InetAddress.getByName(line.split("\\s+")[0]);
        }
        return InetAddress.getLoopbackAddress();
    }

    /** The project directory: two levels above target/test-classes, else the working directory. */
    static File baseDir() {
        try {
            File f = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (f.isDirectory() && f.getParentFile().getName().equals("target")) return f.getParentFile().getParentFile();
        } catch (Exception ignored) {
        }
        return new File(System.getProperty("user.dir"));
    }

    // ---------------------------------------------------------------- seed

    private static void seed() {
        users.clear(); sessions.clear(); works.clear(); stories.clear(); products.clear(); covers.clear();
        orders.clear(); smsPending.clear(); smsLast.clear(); imSigs.clear(); tickets.clear(); files.clear(); fileTypes.clear();
        nextWorkId = 1; nextUser = 1; nextOrder = 1; lastTick = 0;
        RANDOM.nextBytes(SECRET);
        User u = newUser("小情书用户");
        u.account = "13800000000";
        u.password = "123456";
        product("p1", "小情书", "把你们的故事印成一本书", 6800, "f7c6d0");
        product("p2", "拍照书", "挑选照片，做成一本画报", 3900, "c6daf7");
        cover(1, "classic", "经典", "我们的故事", "f2b8c6");
        cover(2, "simple", "简约", "时光", "d9e8c4");
        cover(3, "film", "胶片", "你好呀", "c4d4e8");
        story("如何制作", "一分钟了解小情书制作", new String[]{"第一步：添加作品，选择一个封面。", "第二步：添加一页，选择照片、写下文字。", "第三步：印成书。"});
        story("小情书范本", "亲手教你写哭TA的方法", new String[]{"开篇概述主题：大宝贝，三周年快乐。", "数数我们的第一次。", "把你想对TA说的都说出来吧。"});
    }

    private static User newUser(String nickname) {
        User u = new User();
        u.num = nextUser++;
        u.id = String.valueOf(u.num);
        u.nickname = nickname;
        u.headPhoto = img("f4a6b8");
        users.put(u.id, u);
        return u;
    }

    static String img(String hex) {
        return STATIC + "/img/" + hex + ".png";
    }

    private static void product(String id, String title, String summary, int cents, String colour) {
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("title", title);
        p.put("summary", summary);
        p.put("price", cents);
        p.put("formatedPrice", String.format("¥%d.%02d", cents / 100, cents % 100));
        p.put("poster", img(colour));
        p.put("emptySide", img("eeeeee"));
        p.put("forward", STATIC + "/h5/product.html?product=" + id);
        products.put(id, p);
    }

    private static void cover(int id, String label, String title, String defaultTitle, String colour) {
        JSONObject rule = new JSONObject(true);
        rule.put("title", JSON.parseObject("{\"maxLength\":12}"));
        rule.put("subtitle", JSON.parseObject("{\"maxLength\":16}"));
        rule.put("author", JSON.parseObject("{\"maxLength\":8}"));
        rule.put("date", new JSONObject());
        rule.put("cover", JSON.parseObject("{\"size\":[600,800],\"mask\":\"" + img("ffffff") + "\"}"));
        JSONObject form = new JSONObject(true);
        form.put("title", defaultTitle);
        form.put("subtitle", "");
        form.put("author", "");
        form.put("cover", img(colour));
        form.put("date", 0);
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("label", label);
        c.put("title", title);
        c.put("form", form);
        c.put("rule", rule);
        c.put("thumbnail", img(colour));
        c.put("product", JSON.parseArray("[\"p1\",\"p2\"]"));
        c.put("version", 1);
        c.put("createAt", 1522166400);
        covers.add(c);
    }

    private static void story(String title, String subtitle, String[] texts) {
        JSONObject w = new JSONObject(true);
        JSONObject cover = new JSONObject(true);
        cover.put("label", "classic");
        cover.put("title", title);
        cover.put("subtitle", subtitle);
        cover.put("author", "小情蛙");
        cover.put("cover", img("f2b8c6"));
        cover.put("date", 1522166400);
        w.put("cover", cover);
        w.put("prologue", JSON.parseObject("{\"align\":5,\"content\":\"" + subtitle + "\"}"));
        JSONArray pages = new JSONArray();
        for (int i = 0; i < texts.length; i++) {
            JSONObject p = new JSONObject(true);
            p.put("id", objectId());
            p.put("layout", i % 2 == 0 ? "1-1-0-v2" : "0-v2");
            p.put("text", texts[i]);
            p.put("version", 1);
            p.put("dateTag", 1522166400 + i * 86400);
            p.put("createAt", 1522166400);
            p.put("updateAt", 1522166400);
            p.put("photos", i % 2 == 0
                    ? JSON.parseArray("[{\"src\":\"" + img(i == 0 ? "f7c6d0" : "c6daf7") + "\",\"exif\":{\"date\":1522166400,\"size\":[300,400],\"coords\":[0,0]}}]")
                    : new JSONArray());
            pages.add(p);
        }
        w.put("pages", pages);
        stories.add(newWork(w, 0).getInteger("id"));
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (kv.isEmpty()) continue;
                    r.query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            r.body = readAll(ex.getRequestBody());
            Object res;
            try {
                synchronized (LOCK) {
                    res = route(r);
                }
            } catch (Fail f) {
                res = envelope(f.code, f.getMessage(), null);
            } catch (com.alibaba.fastjson.JSONException e) {
                res = envelope(400, "请求格式错误", null);
            }
            Raw raw = res instanceof Raw ? (Raw) res : new Raw(200, "application/json; charset=utf-8",
                    JSON.toJSONString(res, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
            ex.sendResponseHeaders(raw.status, r.method.equals("HEAD") ? -1 : raw.bytes.length);
            if (!r.method.equals("HEAD")) ex.getResponseBody().write(raw.bytes);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = JSON.toJSONString(envelope(500, String.valueOf(t), null)).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JSONObject envelope(int code, String message, Object data) {
        JSONObject e = new JSONObject(true);
        e.put("code", code);
        e.put("message", message);
        e.put("data", data);
        return e;
    }

    static JSONObject ok(Object data) {
        return envelope(200, "success", data);
    }

    static Raw raw(String type, String text) {
        return new Raw(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean at(Req r, String method, String regex) {
        if (!r.method.equals(method) && !(method.equals("GET") && r.method.equals("HEAD"))) return false;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        if (!m.matches()) return false;
        r.groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) r.groups[i] = m.group(i);
        return true;
    }

    // ---------------------------------------------------------------- routes

    private static Object route(Req r) throws Exception {
        // open to all
        if (at(r, "POST", "/user/v3/login")) return login(r);
        if (at(r, "POST", "/user/v3/login/weixin")) return loginWeixin(r);
        if (at(r, "GET", "/sys/v4/boot-v2")) return ok(boot(r));
        if (at(r, "GET", "/mall/v4/product")) return ok(new JSONObject().fluentPut("items", new JSONArray(new ArrayList<Object>(products.values()))));
        if (at(r, "GET", "/mall/v4\\.2/cover")) return ok(covers);
        if (at(r, "GET", "/commodity/v1/catalog/loveletter-banner")) return ok(banner());
        if (at(r, "GET", "/mall/v4\\.3/screen-discount")) return ok(new JSONObject(true).fluentPut("thumbnail", img("ffd27f")).fluentPut("forward", STATIC + "/h5/discount.html"));
        if (at(r, "GET", "/loveletter/v1/story")) return ok(storyList(r));
        if (at(r, "GET", "/user/v3/user/([^/]+)")) return ok(userInfo(user(r.groups[1]), false));
        if (at(r, "GET", "/fontgenerate/?")) return font(r);
        if (at(r, "GET", "/h5/tom-go\\.js")) return new Raw(200, "application/javascript; charset=utf-8",
                Files.readAllBytes(new File(baseDir(), "stubs/server/stubserver/tom-go.js").toPath()));
        if (at(r, "GET", "/img/([0-9a-fA-F]{6})\\.png")) return png(Integer.parseInt(r.groups[1], 16));
        if (at(r, "GET", ".*/assets/image/([^!]+)(!.*)?")) return png(r.groups[1].hashCode() & 0xffffff | 0x808080);
        if (at(r, "GET", "/upload/([^!]+)(!.*)?")) return uploaded(r.groups[1]);
        if (at(r, "POST", "/resource/v2/upload")) return upload(r);
        if (at(r, "GET", "/h5/([\\w-]+)\\.html|/letter/(\\d+)|/pages/exp/(diy-cover)\\.html|/qa/(aboutlogin)\\.html")) {
            String name = r.groups[1] != null ? r.groups[1] : r.groups[2] != null ? "letter" : r.groups[3] != null ? r.groups[3] : r.groups[4];
            String page = Pages.page(name, r.groups[2], r.query, session(r));
            if (page != null) return raw("text/html; charset=utf-8", page);
        }
        if (at(r, "POST", "/resource/v2/signature")) return signatures(r);

        // session needed (checked inside each handler, so unknown paths still answer 404)
        if (at(r, "GET", "/user/v3/user")) return ok(userInfo(need(r), true));
        if (at(r, "PUT", "/user/v3/user")) return ok(updateProfile(need(r), r.json()));
        if (at(r, "POST", "/user/v3/mobile/([^/]+)")) return ok(sendSms(self(r), r.json()));
        if (at(r, "PUT", "/user/v3/mobile/([^/]+)")) return ok(checkSms(self(r), r.json()));
        if (at(r, "POST", "/alive/v4/sig")) return ok(imSig(need(r)));
        if (at(r, "GET", "/im/v4/messages")) return ok(imMessages(r.query.get("identifier"), r.query.get("sig")));
        if (at(r, "POST", "/mall/v3\\.2/order")) return ok(order(need(r), r));
        if (at(r, "GET", "/work/v4/work/?")) return ok(listWorks(need(r), r.intQuery("lastUpdateAt")));
        if (at(r, "POST", "/work/v4/work/?")) return ok(info(newWork(r.json(), need(r).num)));
        if (at(r, "GET", "/work/v4/work/(\\d+)")) return ok(readable(need(r), r.groups[1]));
        if (at(r, "PUT", "/work/v4/work/(\\d+)")) return ok(updateWork(own(r), r.json()));
        if (at(r, "DELETE", "/work/v4/work/(\\d+)")) return ok(works.remove(own(r).getInteger("id")) != null);
        if (at(r, "PUT", "/work/v4/work/(\\d+)/sort")) return ok(sort(own(r), r.json()));
        if (at(r, "PUT", "/work/v4/work/(\\d+)/force")) return ok(force(own(r), r.json()));
        if (at(r, "POST", "/work/v4(?:\\.1)?/work/(\\d+)/page/([^/]+)")) return ok(addPage(own(r), r.groups[2], r.json(), r.query.get("suffixPageId")));
        if (at(r, "PUT", "/work/v4(?:\\.1)?/work/(\\d+)/page/([^/]+)")) return ok(savePage(own(r), r.groups[2], r.json()));
        if (at(r, "DELETE", "/work/v4(?:\\.1)?/work/(\\d+)/page/([^/]+)")) return ok(deletePage(own(r), r.groups[2]));
        if (at(r, "GET", "/loveletter/v1/story/write")) return ok(useStory(need(r), r));

        Raw notFound = new Raw(404, "application/json; charset=utf-8",
                JSON.toJSONString(envelope(404, "接口不存在: " + r.method + " " + r.path, null), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        return notFound;
    }

    // ---------------------------------------------------------------- users and sessions

    static User session(Req r) {
        String token = null;
        String cookie = r.header("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) token = kv[1];
            }
        }
        String auth = r.header("Authorization");
        if (token == null && auth != null && auth.startsWith("_token ")) token = auth.substring(7).trim();
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    private static User need(Req r) {
        User u = session(r);
        if (u == null) throw new Fail(401, "登录已过期，请重新登录");
        return u;
    }

    /** The session user, who must be the user named in the path. */
    private static User self(Req r) {
        User u = need(r);
        if (!u.id.equals(r.groups[1])) throw new Fail(403, "无权操作该用户");
        return u;
    }

    private static User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private static Raw loggedIn(User u) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(token, u.id);
        Raw raw = raw("application/json; charset=utf-8", JSON.toJSONString(ok(userInfo(u, true)), SerializerFeature.WriteMapNullValue));
        raw.headers.put("Set-Cookie", "token=" + token + "; Path=/");
        return raw;
    }

    private static Object login(Req r) {
        JSONObject b = r.json();
        String account = b.getString("account"), password = b.getString("password");
        for (User u : users.values()) {
            if (u.account != null && u.account.equals(account) && u.password.equals(password)) return loggedIn(u);
        }
        throw new Fail(1001, "账号或密码错误");
    }

    /** A WeChat code stands for one WeChat account: the first login with it makes a new user. */
    private static Object loginWeixin(Req r) {
        String code = r.json().getString("code");
        if (code == null || code.isEmpty()) throw new Fail(1002, "微信授权失败");
        for (User u : users.values()) {
            if (code.equals(u.wxCode)) return loggedIn(u);
        }
        User u = newUser("微信用户" + nextUser);
        u.wxCode = code;
        return loggedIn(u);
    }

    static JSONObject userInfo(User u, boolean withMobile) {
        JSONObject belnelix = new JSONObject(true);
        belnelix.put("id", u.id);
        belnelix.put("nickname", u.nickname);
        belnelix.put("headPhoto", u.headPhoto);
        JSONObject user = new JSONObject(true);
        user.put("belnelix", belnelix);
        user.put("weixin", null);
        user.put("weixinUserProviders", new JSONArray());
        JSONObject info = new JSONObject(true);
        info.put("user", user);
        info.put("vip", new JSONObject().fluentPut("expiredAt", ""));
        info.put("mobile", withMobile && u.mobile != null
                ? new JSONObject(true).fluentPut("mobile", u.mobile).fluentPut("saveAt", u.mobileAt) : null);
        return info;
    }

    private static boolean updateProfile(User u, JSONObject b) {
        String nickname = b.getString("nickname");
        if (nickname != null && !nickname.equals(u.nickname)) {
            for (User o : users.values()) {
                if (o != u && nickname.equals(o.nickname)) throw new Fail(1004, "昵称已被占用");
            }
        }
        long now = System.currentTimeMillis();
        u.edits.removeIf(t -> now - t > 60_000);
        if (u.edits.size() >= 3) throw new Fail(1005, "修改过于频繁");
        u.edits.add(now);
        if (nickname != null) u.nickname = nickname;
        if (b.getString("headPhoto") != null) u.headPhoto = b.getString("headPhoto");
        return true;
    }

    /** The named field, else the first string value (the request beans' field names vary). */
    private static String field(JSONObject b, String name) {
        if (b.getString(name) != null) return b.getString(name);
        for (Object v : b.values()) {
            if (v instanceof String) return (String) v;
        }
        return null;
    }

    private static boolean sendSms(User u, JSONObject b) {
        String phone = field(b, "mobile");
        if (phone == null || !phone.trim().matches("(\\+86)?1\\d{10}")) throw new Fail(1006, "手机号格式不正确");
        phone = phone.trim().replaceFirst("^\\+86", "");
        for (User o : users.values()) {
            if (o != u && ("+86 " + phone).equals(o.mobile)) throw new Fail(1007, "该手机号已被绑定");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsPending.put(u.id, new String[]{phone, code, String.valueOf(System.currentTimeMillis())});
        smsLast.put(u.id, code);
        smsLast.put(phone, code);
        System.out.println("[stub server] SMS to " + phone + ": 验证码 " + code);
        return true;
    }

    private static boolean checkSms(User u, JSONObject b) {
        String code = field(b, "code");
        String[] p = smsPending.get(u.id);
        if (p == null || code == null || !p[1].equals(code.trim())) throw new Fail(1008, "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(p[2]) > 10 * 60_000) throw new Fail(1009, "验证码已过期");
        smsPending.remove(u.id);
        u.mobile = "+86 " + p[0];
        u.mobileAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date());
        return true;
    }

    private static JSONObject imSig(User u) throws Exception {
        String imId = "love_" + u.id;
        int exp = now() + 180 * 86400;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
        String sig = Base64.getEncoder().encodeToString(mac.doFinal((imId + ":" + exp).getBytes(StandardCharsets.UTF_8)));
        imSigs.put(sig, imId);
        return new JSONObject(true).fluentPut("imId", imId).fluentPut("sig", sig).fluentPut("exp", exp);
    }

    /**
     * The IM server's part (the app's IM SDK stand-in calls it at login, with the IM id and the signature from
     * /alive/v4/sig): the messages the service sends every user, from two senders. Each is a custom message
     * whose data is the Base64 of its JSON (display type, card, link).
     */
    private static JSONArray imMessages(String imId, String sig) {
        if (imId == null || !imId.equals(imSigs.get(sig))) throw new Fail(401, "IM 签名无效");
        JSONArray out = new JSONArray();
        int t = now();
        imMessage(out, "m1", "love_official", "小情书官方", 2, "欢迎来到小情书", "用照片和文字记录你们的故事，做好后还能印成书。", "去看看", STATIC + "/h5/discover.html", t - 3 * 86400);
        imMessage(out, "m2", "love_official", "小情书官方", 1, "新人优惠券已到账", "满 99 元减 20 元，7 天内有效。", "查看优惠券", STATIC + "/h5/discount.html", t - 3600);
        imMessage(out, "m3", "love_order", "订单通知", 1, "印书小贴士", "作品满 20 页就可以印成一本书。", "查看订单", STATIC + "/h5/order.html", t - 600);
        return out;
    }

    private static void imMessage(JSONArray out, String id, String from, String nickname, int displayType, String title,
                                  String desc, String statue, String jumpUrl, int time) {
        JSONObject content = new JSONObject(true).fluentPut("title", title).fluentPut("desc", desc).fluentPut("statue", statue);
        if (displayType == 2) content.put("thumbnail", img("f9b4c4"));
        JSONObject data = new JSONObject(true).fluentPut("businessType", 1).fluentPut("displayType", displayType)
                .fluentPut("schema", "v1").fluentPut("content", content).fluentPut("jumpUrl", jumpUrl);
        JSONObject sender = new JSONObject(true).fluentPut("id", from).fluentPut("nickName", nickname).fluentPut("faceUrl", img("e8546f"));
        out.add(new JSONObject(true).fluentPut("id", id).fluentPut("peer", from).fluentPut("sender", sender).fluentPut("time", time)
                .fluentPut("custom", Base64.getEncoder().encodeToString(data.toJSONString().getBytes(StandardCharsets.UTF_8))));
    }

    // ---------------------------------------------------------------- boot and catalogue

    private static JSONObject boot(Req r) {
        String h5 = STATIC + "/h5/";
        JSONObject print = new JSONObject(true);
        print.put("shopHtml", h5 + "shop.html");
        print.put("discoverHtml", h5 + "discover.html");
        print.put("orderHtml", h5 + "order.html");
        print.put("discountHtml", h5 + "discount.html");
        print.put("productHtml", h5 + "product.html");
        print.put("bookingHtml", h5 + "product.html");
        print.put("coverListHtml", h5 + "cover-list.html");
        print.put("coverEditHtml", h5 + "cover-edit.html?id={id}");
        print.put("workHtml", "http://letters.example/letter/{id}");
        print.put("letter999Html", new JSONObject(true).fluentPut("link", h5 + "letter999.html").fluentPut("thumbnail", img("f9b4c4")));
        print.put("layoutScript", h5 + "tom-go.js");
        JSONObject boot = new JSONObject(true);
        boot.put("openScreen", new JSONObject(true).fluentPut("thumbnail", img("ffe4ec")).fluentPut("waiting", 3)
                .fluentPut("url", h5 + "discount.html"));
        boot.put("print", print);
        User u = session(r);
        if (u != null) boot.put("rongCloud", new JSONObject().fluentPut("token", "rc_" + u.id + "_" + Integer.toHexString(u.id.hashCode())));
        return boot;
    }

    private static JSONObject banner() {
        JSONArray contents = new JSONArray();
        for (JSONObject p : products.values()) {
            JSONObject link = new JSONObject(true).fluentPut("url", p.getString("forward")).fluentPut("image", p.getString("poster"));
            contents.add(new JSONObject(true).fluentPut("category", "link").fluentPut("link", link));
        }
        return new JSONObject().fluentPut("contents", contents);
    }

    private static Raw font(Req r) throws Exception {
        String text = r.query.get("text"), name = r.query.get("fontName");
        if (text == null || text.isEmpty()) throw new Fail(400, "text 为空");
        File dir = new File("/usr/share/fonts/truetype/dejavu");
        File f = new File(dir, (name == null ? "" : name.replaceAll("[^\\w-]", "")) + ".ttf");
        if (!f.isFile()) f = new File(dir, "DejaVuSans.ttf");
        if (!f.isFile()) throw new Fail(404, "字体不存在");
        return new Raw(200, "font/ttf", Files.readAllBytes(f.toPath()));
    }

    /** A solid 300x400 PNG of the given colour (placeholder art). */
    private static Raw png(int rgb) throws Exception {
        BufferedImage im = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 300, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- uploads

    private static JSONObject signatures(Req r) {
        User u = session(r);
        if (u == null) return envelope(401, "登录已过期，请重新登录", null);
        JSONArray out = new JSONArray();
        for (Object o : r.array()) {
            JSONObject req = (JSONObject) o;
            String key = req.getString("key");
            if (key == null || req.getString("md5") == null) throw new Fail(400, "签名参数不完整");
            key = key.replaceAll("^/+", "");
            String ticket = Long.toHexString(RANDOM.nextLong());
            tickets.put(ticket, req.fluentPut("key", key).fluentPut("userId", u.id));
            JSONObject sig = new JSONObject(true);
            sig.put("url", UPLOAD_URL);
            sig.put("headers", new JSONObject().fluentPut("X-Upload-Ticket", ticket));
            sig.put("formData", new JSONObject(true).fluentPut("key", key).fluentPut("md5", req.getString("md5")));
            sig.put("name", "file");
            sig.put("successUrl", STATIC + "/upload/" + key);
            out.add(sig);
        }
        return ok(out);
    }

    /** Multipart upload of one file under a ticket from signatures(); the bytes must match its md5. */
    private static Raw upload(Req r) throws Exception {
        JSONObject t = tickets.get(r.header("X-Upload-Ticket"));
        if (t == null) return new Raw(403, "text/plain", "unknown upload ticket".getBytes(StandardCharsets.UTF_8));
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (eol < 3) return new Raw(400, "text/plain", "not multipart".getBytes(StandardCharsets.UTF_8));
        String delimiter = "\r\n" + body.substring(0, eol);
        byte[] data = null;
        for (String part : ("\r\n" + body).split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            if (part.substring(0, split).matches("(?is).*content-disposition:[^\r\n]*\\bname=\"file\".*")) {
                data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (data == null) return new Raw(400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
        if (!hex(MessageDigest.getInstance("MD5").digest(data)).equals(t.getString("md5"))) {
            return new Raw(400, "text/plain", "md5 mismatch".getBytes(StandardCharsets.UTF_8));
        }
        tickets.remove(r.header("X-Upload-Ticket"));
        files.put(t.getString("key"), data);
        fileTypes.put(t.getString("key"), t.getString("mime") == null ? "application/octet-stream" : t.getString("mime"));
        return raw("application/json; charset=utf-8", JSON.toJSONString(ok(new JSONObject().fluentPut("url", STATIC + "/upload/" + t.getString("key")))));
    }

    private static Raw uploaded(String key) {
        byte[] b = files.get(key);
        if (b == null) throw new Fail(404, "文件不存在");
        return new Raw(200, fileTypes.get(key), b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject order(User u, Req r) {
        JSONObject p = products.get(r.query.get("product"));
        if (p == null) throw new Fail(404, "产品不存在");
        JSONArray photos = r.array();
        if (photos.isEmpty()) throw new Fail(1010, "请选择照片");
        JSONObject o = new JSONObject(true);
        o.put("id", "o" + nextOrder++);
        o.put("userId", u.id);
        o.put("product", p.getString("id"));
        o.put("title", p.getString("title"));
        o.put("photos", photos);
        o.put("count", photos.size());
        o.put("price", p.getIntValue("price"));
        o.put("formatedPrice", p.getString("formatedPrice"));
        o.put("status", "unpaid");
        o.put("createAt", now());
        orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- works and pages

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Seconds, strictly increasing, so updateAt orders works and serves as a list cursor. */
    private static int tick() {
        lastTick = Math.max(now(), lastTick + 1);
        return lastTick;
    }

    static String objectId() {
        return String.format("%08x%016x", now(), (long) ++objectCounter | (RANDOM.nextLong() & 0xffffffff00000000L));
    }

    private static JSONObject newWork(JSONObject body, int userNum) {
        JSONObject w = new JSONObject(true);
        int id = nextWorkId++;
        w.put("id", id);
        w.put("userId", userNum);
        w.put("version", 1);
        w.put("music", body.getString("music"));
        w.put("createAt", tick());
        w.put("updateAt", lastTick);
        w.put("uri", "http://letters.example/letter/" + id);
        w.put("cover", body.getJSONObject("cover"));
        // a new work has an empty prologue, as the seeded ones have theirs
        JSONObject prologue = body.getJSONObject("prologue");
        w.put("prologue", prologue != null ? prologue : JSON.parseObject("{\"align\":5,\"content\":\"\"}"));
        JSONArray pages = new JSONArray();
        JSONArray given = body.getJSONArray("pages");
        if (given != null) {
            for (Object p : given) pages.add(cleanPage((JSONObject) p, ((JSONObject) p).getString("id"), null));
        }
        w.put("pages", pages);
        w.put("totalPages", pages.size());
        works.put(id, w);
        return w;
    }

    /** The work without its pages (a WorkInfo). */
    static JSONObject info(JSONObject w) {
        JSONObject i = new JSONObject(true);
        i.putAll(w);
        i.remove("pages");
        return i;
    }

    private static JSONObject touch(JSONObject w) {
        w.put("version", w.getIntValue("version") + 1);
        w.put("updateAt", tick());
        w.put("totalPages", w.getJSONArray("pages").size());
        return info(w);
    }

    private static JSONObject work(String id) {
        JSONObject w = works.get(Integer.valueOf(id));
        if (w == null) throw new Fail(404, "作品不存在");
        return w;
    }

    /** The path's work, owned by the session user. */
    private static JSONObject own(Req r) {
        User u = need(r);
        JSONObject w = work(r.groups[1]);
        if (w.getIntValue("userId") != u.num) throw new Fail(403, "无权操作该作品");
        return w;
    }

    /** A work the user may read: their own or a story. */
    private static JSONObject readable(User u, String id) {
        JSONObject w = work(id);
        if (w.getIntValue("userId") != u.num && !stories.contains(w.getInteger("id"))) throw new Fail(403, "无权查看该作品");
        return w;
    }

    private static JSONObject listWorks(User u, int cursor) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject w : works.values()) {
            if (w.getIntValue("userId") == u.num && (cursor <= 0 || w.getIntValue("updateAt") < cursor)) mine.add(w);
        }
        mine.sort((a, b) -> b.getIntValue("updateAt") - a.getIntValue("updateAt"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < mine.size() && i < PAGE_SIZE; i++) items.add(info(mine.get(i)));
        int next = mine.size() > PAGE_SIZE ? mine.get(PAGE_SIZE - 1).getIntValue("updateAt") : 0;
        return new JSONObject(true).fluentPut("items", items).fluentPut("cursor", next);
    }

    /** Stories by position: lastId is the index to start at, cursor the index of the last item sent (0 at the end). */
    private static JSONObject storyList(Req r) {
        int start = Math.max(0, r.intQuery("lastId"));
        JSONArray items = new JSONArray();
        for (int i = start; i < stories.size() && i < start + PAGE_SIZE; i++) items.add(info(works.get(stories.get(i))));
        // the cursor is the index of the last story sent: the app asks for lastId = cursor + 1 next
        int next = start + items.size() - 1;
        return new JSONObject(true).fluentPut("items", items).fluentPut("cursor", next);
    }

    private static JSONObject updateWork(JSONObject w, JSONObject b) {
        for (String k : new String[]{"cover", "prologue", "music"}) {
            if (b.containsKey(k)) w.put(k, b.get(k));
        }
        return touch(w);
    }

    private static JSONObject cleanPage(JSONObject body, String id, JSONObject old) {
        JSONObject p = new JSONObject(true);
        p.putAll(body);
        p.remove("mLayouts");
        p.remove("mLayout");
        p.remove("suffixPageid");
        p.put("id", id == null ? objectId() : id);
        p.put("version", old == null ? Math.max(1, body.getIntValue("version")) : old.getIntValue("version") + 1);
        p.put("createAt", old != null ? old.get("createAt") : body.getIntValue("createAt") > 0 ? body.get("createAt") : now());
        p.put("updateAt", now());
        if (p.get("photos") == null) p.put("photos", new JSONArray());
        return p;
    }

    private static int indexOf(JSONArray pages, String id) {
        for (int i = 0; i < pages.size(); i++) {
            if (id != null && id.equals(pages.getJSONObject(i).getString("id"))) return i;
        }
        return -1;
    }

    /** Adds a page before the page suffixPageId names, or at the end; an existing id is replaced in place. */
    private static JSONObject addPage(JSONObject w, String pageId, JSONObject body, String suffixPageId) {
        JSONArray pages = w.getJSONArray("pages");
        int old = indexOf(pages, pageId);
        if (old >= 0) {
            pages.set(old, cleanPage(body, pageId, pages.getJSONObject(old)));
        } else {
            int at = indexOf(pages, suffixPageId);
            pages.add(at < 0 ? pages.size() : at, cleanPage(body, pageId, null));
        }
        return touch(w);
    }

    private static JSONObject savePage(JSONObject w, String pageId, JSONObject body) {
        JSONArray pages = w.getJSONArray("pages");
        int i = indexOf(pages, pageId);
        if (i < 0) throw new Fail(404, "页面不存在");
        pages.set(i, cleanPage(body, pageId, pages.getJSONObject(i)));
        return touch(w);
    }

    private static JSONObject deletePage(JSONObject w, String pageId) {
        JSONArray pages = w.getJSONArray("pages");
        int i = indexOf(pages, pageId);
        if (i < 0) throw new Fail(404, "页面不存在");
        pages.remove(i);
        return touch(w);
    }

    private static JSONObject sort(JSONObject w, JSONObject b) {
        JSONArray ids = b.getJSONArray("pageIds"), pages = w.getJSONArray("pages"), sorted = new JSONArray();
        if (ids == null || ids.size() != pages.size()) throw new Fail(1003, "页面顺序与作品不一致");
        for (Object id : ids) {
            int i = indexOf(pages, (String) id);
            if (i < 0 || sorted.contains(pages.get(i))) throw new Fail(1003, "页面顺序与作品不一致");
            sorted.add(pages.get(i));
        }
        w.put("pages", sorted);
        return touch(w);
    }

    /** Restores a whole work (cover, prologue, music, pages) from the client's copy. */
    private static JSONObject force(JSONObject w, JSONObject b) {
        JSONArray pages = new JSONArray();
        JSONArray given = b.getJSONArray("pages");
        if (given != null) {
            for (Object p : given) pages.add(cleanPage((JSONObject) p, ((JSONObject) p).getString("id"), null));
        }
        w.put("pages", pages);
        updateWork(w, b);
        w.put("version", Math.max(w.getIntValue("version"), b.getIntValue("version") + 1));
        return info(w);
    }

    /** Copies a story's pages (with new ids) to the end of one of the user's works; answers that work. */
    private static JSONObject useStory(User u, Req r) {
        JSONObject story = readable(u, String.valueOf(r.intQuery("storyWorkId")));
        JSONObject target = work(String.valueOf(r.intQuery("toBeAddWorkId")));
        if (target.getIntValue("userId") != u.num) throw new Fail(403, "无权操作该作品");
        JSONArray pages = target.getJSONArray("pages");
        for (Iterator<Object> it = story.getJSONArray("pages").iterator(); it.hasNext(); ) {
            pages.add(cleanPage((JSONObject) it.next(), objectId(), null));
        }
        touch(target);
        return target;
    }
}
