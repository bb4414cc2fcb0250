/* Stand-in for the app's own backend (api.shop.example and its sibling hosts, img.shop-service.example, cdn.example),
   which can't be reached here: a small HTTP and HTTPS server on 127.0.0.1 that the app reaches through the
   http.proxyHost / http.proxyPort and https.proxyHost / https.proxyPort properties. Its certificate is made with the
   JDK's keytool when it starts and named by javax.net.ssl.trustStore. It serves every host by path alone, from
   in-memory state seeded from /backend/seed.json. */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR42mP4v5QBjhiI4wAAusIaQbhlShQAAAAASUVORK5CYII=");
    private static final Random random = new Random();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] HOSTS = {"api.shop.example", "api.app.example", "api.app-backend.example",
            "api.shop-app.example", "api.shopping.example", "api.shop-service.example"};
    private static HttpServer server;
    private static HttpsServer https;
    private static ServerSocket tunnels;
    private static SSLContext tls;
    private static File store;
    private static int port;
    private static int uploadCount;
    private static JsonObject db;
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    public static synchronized int start() {
        if (server == null) {
            reset();
            try {
                if (tls == null) tls = tls();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (HttpServer s : new HttpServer[]{server, https}) {
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newFixedThreadPool(8, r -> daemon(r, "backend")));
                s.start();
            }
            ServerSocket front = tunnels;
            int httpsPort = https.getAddress().getPort();
            daemon(() -> tunnel(front, httpsPort), "backend-connect").start();
            port = server.getAddress().getPort();
        }
        // each Robolectric sandbox loads its own Backend: the JVM's clients go to the one started last
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    /** Stops answering, as a server that is down: every request fails until start() is called again. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        https.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
            // closed already
        }
        server = null;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** A key for the backend's host names, made by keytool into the store that start() names as the JVM's trust store. */
    private static SSLContext tls() throws Exception {
        store = File.createTempFile("backend", ".p12");
        store.delete();
        store.deleteOnExit();
        StringBuilder names = new StringBuilder("SAN=dns:localhost");
        for (String host : HOSTS) names.append(",dns:").append(host);
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOSTS[0], "-ext", names.toString()).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "backend".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "backend".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** The https proxy's part: answers each CONNECT and joins the client to the HTTPS server. */
    private static void tunnel(ServerSocket tunnels, int httpsPort) {
        while (true) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> {
                    try (Socket c = client; Socket s = new Socket("127.0.0.1", httpsPort)) {
                        InputStream in = c.getInputStream();
                        for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) last = last << 8 | b;
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        Thread back = daemon(() -> copy(s, c), "backend-connect");
                        back.start();
                        copy(c, s);
                        back.join();
                    } catch (Exception ignored) {
                        // the client went away
                    }
                }, "backend-connect").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }

    public static synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(
                Backend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the seed's dates are written as of its "month" and move with the calendar, so this month stays this month
        long shift = YearMonth.parse(db.get("month").getAsString()).until(YearMonth.now(), ChronoUnit.MONTHS);
        for (String table : new String[]{"users", "orders", "incomes"}) {
            for (JsonObject o : list(table)) {
                if (o.has("add_time")) o.addProperty("add_time", LocalDateTime.parse(str(o, "add_time"), TIME).plusMonths(shift).format(TIME));
            }
        }
        codes.clear();
        uploads.clear();
    }

    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) {
        System.out.println("backend on port " + start() + ", https proxy port " + System.getProperty("https.proxyPort")
                + ", trust store " + System.getProperty("javax.net.ssl.trustStore"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] img;
                synchronized (Backend.class) {
                    img = uploads.get(path);
                }
                send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                // Each .png or .jpg path on any host gets the same fixed image bytes in this stub,
                // whatever item or name the path carries, unlike a real image server, which
                // returns the file the path names.
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/index/H5/")) {
                JsonElement page;
                synchronized (Backend.class) {
                    page = db.getAsJsonObject("pages").get(path.substring("/index/H5/".length()));
                }
                if (page == null) send(ex, 404, "text/html; charset=utf-8", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                JsonObject answer;
                synchronized (Backend.class) {
                    answer = api(path, p);
                }
                if (answer == null) answer = fail(404, "接口不存在");
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(int status, String notice, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("notice", notice);
        o.add("info", info);
        return o;
    }

    private static JsonObject ok(String notice, JsonElement info) {
        return answer(100, notice, info);
    }

    private static JsonObject ok(String notice) {
        return answer(100, notice, new JsonPrimitive(""));
    }

    private static JsonObject fail(int status, String notice) {
        return answer(status, notice, JsonNull.INSTANCE);
    }

    private static JsonObject api(String path, Map<String, String> p) {
        String v = p.getOrDefault("userId", "");
        JsonObject u = null;
        for (JsonObject x : list("users")) if (String.valueOf(x.get("id").getAsInt()).equals(v)) u = x;
        switch (path) {
            case "/index/Login/sendCode": return sendCode(p.getOrDefault("phone", ""));
            case "/index/Login/registerThird": return registerThird(p);
            case "/index/Search/index": return goodsPage(p, g -> str(g, "title").contains(p.getOrDefault("keyword", "")));
            case "/index/Index/specialGoods": return goodsPage(p, g -> contains(g.getAsJsonArray("special"), p.get("special")));
            case "/index/Index/goods": return goodsPage(p, g -> "0".equals(p.getOrDefault("category", "0"))
                    || str(g, "category").equals(p.get("category")));
            case "/index/Index/category": return ok("获取成功", db.get("categories"));
            case "/index/Index/message": return ok("获取成功", db.get("messages"));
            case "/index/Index/specialCover": return ok("获取成功", db.get("specialCovers"));
            case "/index/Index/banner": return banner();
            case "/index/Detail/index": return detail(p.getOrDefault("itemid", ""), u);
        }
        if (!path.startsWith("/index/User/") && !path.startsWith("/index/Login/") && !path.equals("/index/Index/toCollection")) {
            return null;
        }
        if (u == null) return fail(101, "用户不存在");
        switch (path) {
            case "/index/Login/getUserInfo": {
                return ok("获取成功", pick(u, "balance", "username", "phone"));
            }
            case "/index/Login/changeHeadimg": return changeHeadimg(u, p.getOrDefault("base64", ""));
            case "/index/Login/changeSex": {
                String sex = p.getOrDefault("sex", "");
                if (!sex.equals("0") && !sex.equals("1")) return fail(101, "请选择性别");
                u.addProperty("sex", Integer.parseInt(sex));
                return ok("修改成功");
            }
            case "/index/Login/changeUsername": {
                String name = p.getOrDefault("username", "").trim();
                if (name.isEmpty()) return fail(101, "用户名不能为空");
                u.addProperty("username", name);
                return ok("修改成功", new JsonPrimitive(name));
            }
            case "/index/User/posterList": {
                JsonObject info = new JsonObject();
                info.add("poster", db.get("posters"));
                info.addProperty("QRCode", "http://api.shop.example/static/qrcode/" + str(u, "invite_id") + ".png");
                return ok("获取成功", info);
            }
            case "/index/User/orderEntry": return orderEntry(u, p.getOrDefault("trade", "").trim());
            case "/index/User/collection": {
                JsonArray out = new JsonArray();
                List<String> ids = new ArrayList<>();
                for (JsonElement e : u.getAsJsonArray("collect")) ids.add(0, e.getAsString());
                for (String id : ids) out.add(goodsOut(goods(id)));
                return ok("获取成功", out);
            }
            case "/index/Index/toCollection": {
                String id = p.getOrDefault("itemId", "");
                if (goods(id) == null) return fail(101, "商品不存在");
                JsonArray c = u.getAsJsonArray("collect");
                if (c.remove(new JsonPrimitive(id))) return ok("已经取消收藏");
                c.add(id);
                return ok("收藏成功");
            }
            case "/index/User/join": return join(u);
            case "/index/User/income": return income(u, p);
            case "/index/User/putForwardHistory": {
                return ok("获取成功", pick(u, "truename", "aliPay"));
            }
            case "/index/User/toPutForward": return putForward(u, p);
            case "/index/User/myGroup": {
                List<JsonObject> team = invitees(u);
                team.sort(Comparator.comparing((JsonObject x) -> new BigDecimal(str(x, "balance"))).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject m : team) out.add(pick(m, "username", "headimg", "balance"));
                return ok("获取成功", out);
            }
        }
        return null;
    }

    private static JsonObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail(101, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed here and kept for codeFor(), where a real backend would send it
        // to the phone by text message.
        System.out.println("code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private static JsonObject registerThird(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), code = p.getOrDefault("code", ""), openId = p.getOrDefault("openId", "");
        if (code.isEmpty() || !code.equals(codes.get(phone)) || !md5(code + "YOUR_MD5_SALT").equals(p.get("md5Code"))) {
            return fail(101, "验证码错误");
        }
        JsonObject u = null;
        for (JsonObject x : list("users")) {
            if (!openId.isEmpty() && openId.equals(str(x, "openId"))) u = x;
        }
        for (JsonObject x : list("users")) if (u == null && phone.equals(str(x, "phone"))) u = x;
        if (u == null) {
            int id = 0, inviter = 0;
            for (JsonObject x : list("users")) {
                id = Math.max(id, x.get("id").getAsInt());
                if (str(x, "invite_id").equals(p.get("inviteId"))) inviter = x.get("id").getAsInt();
            }
            id++;
            String nick = p.getOrDefault("nickname", ""), head = p.getOrDefault("headimg", "");
            u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("username", nick.isEmpty() ? "芒果" + phone.substring(Math.max(0, phone.length() - 4)) : nick);
            u.addProperty("phone", phone);
            u.addProperty("sex", -1);
            u.addProperty("balance", "0.00");
            u.addProperty("invite_id", "M" + (10000 + id));
            u.addProperty("inviter", inviter);
            u.addProperty("headimg", head.isEmpty() ? "http://img.shop-service.example/static/avatar/0.png" : head);
            u.addProperty("openId", openId);
            u.addProperty("add_time", now());
            u.addProperty("activated", false);
            u.add("collect", new JsonArray());
            u.addProperty("truename", "");
            u.addProperty("aliPay", "");
            db.getAsJsonArray("users").add(u);
        } else if (!openId.isEmpty()) {
            u.addProperty("openId", openId);
        }
        return ok("登录成功", pick(u, "id", "headimg", "sex", "phone", "username", "invite_id", "balance"));
    }

    private static JsonObject changeHeadimg(JsonObject u, String base64) {
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return fail(101, "图片上传失败");
        String path = "/uploads/" + u.get("id").getAsInt() + "-" + (++uploadCount) + ".png";
        uploads.put(path, img);
        u.addProperty("headimg", "http://api.shop.example" + path);
        return ok("头像修改成功", new JsonPrimitive(path));
    }

    private static JsonObject orderEntry(JsonObject u, String trade) {
        if (!trade.matches("\\d+")) return fail(101, "订单号格式错误");
        for (JsonObject o : list("orders")) if (str(o, "trade").equals(trade)) return fail(101, "订单号已录入");
        JsonObject o = new JsonObject();
        o.add("userId", u.get("id"));
        o.addProperty("trade", trade);
        o.addProperty("itemid", "");
        o.addProperty("add_time", now());
        o.addProperty("received", false);
        o.addProperty("payType", "");
        db.getAsJsonArray("orders").add(o);
        return ok("录入成功");
    }

    private static JsonObject putForward(JsonObject u, Map<String, String> p) {
        String aliPay = p.getOrDefault("aliPay", "").trim(), truename = p.getOrDefault("truename", "").trim();
        if (aliPay.isEmpty() || truename.isEmpty()) return fail(101, "填写信息不能为空");
        BigDecimal money, balance = new BigDecimal(str(u, "balance"));
        try {
            money = new BigDecimal(p.getOrDefault("money", "").trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return fail(101, "提现金额格式错误");
        }
        if (money.compareTo(BigDecimal.TEN) < 0) return fail(101, "最低提现金额为10元");
        if (money.compareTo(balance) > 0) return fail(101, "余额不足");
        u.addProperty("balance", balance.subtract(money).toPlainString());
        u.addProperty("aliPay", aliPay);
        u.addProperty("truename", truename);
        JsonObject r = new JsonObject();
        r.add("userId", u.get("id"));
        r.addProperty("type", 3);
        r.addProperty("add_time", now());
        r.add("username", u.get("username"));
        r.addProperty("money", money.toPlainString());
        db.getAsJsonArray("incomes").add(r);
        return ok("提现申请已提交");
    }

    private static JsonObject income(JsonObject u, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        if (!type.matches("[123]")) return fail(101, "类型错误");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list("incomes")) {
            if (r.get("userId").equals(u.get("id")) && str(r, "type").equals(type)) rows.add(r);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "add_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(pick(r, "add_time", "username", "money")); // the app asks page 0 only: all of them
        return ok("获取成功", out);
    }

    // rewards: 0 new invitees, 1 activated, 2 first purchases, 3 received orders, 4 first purchases paid by Alipay,
    // 5 valid (activated with a received order); each counted on the day it happened
    private static JsonObject join(JsonObject u) {
        int[] total = new int[6];
        Map<String, int[]> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject m : invitees(u)) {
            String joined = str(m, "add_time").substring(0, 10);
            boolean activated = m.get("activated").getAsBoolean();
            count(total, days, joined, 0);
            if (activated) count(total, days, joined, 1);
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : list("orders")) if (o.get("userId").equals(m.get("id"))) orders.add(o);
            orders.sort(Comparator.comparing(o -> str(o, "add_time")));
            boolean valid = false;
            for (int i = 0; i < orders.size(); i++) {
                JsonObject o = orders.get(i);
                String day = str(o, "add_time").substring(0, 10);
                if (i == 0) count(total, days, day, 2);
                if (i == 0 && "alipay".equals(str(o, "payType"))) count(total, days, day, 4);
                if (o.get("received").getAsBoolean()) {
                    count(total, days, day, 3);
                    if (activated && !valid) count(total, days, day, 5);
                    valid = true;
                }
            }
        }
        YearMonth month = YearMonth.now();
        BigDecimal income = BigDecimal.ZERO.setScale(2), incomePrev = income;
        for (JsonObject r : list("incomes")) {
            if (!r.get("userId").equals(u.get("id")) || str(r, "type").equals("3")) continue;
            String ym = str(r, "add_time").substring(0, 7);
            if (ym.equals(month.toString())) income = income.add(new BigDecimal(str(r, "money")));
            if (ym.equals(month.minusMonths(1).toString())) incomePrev = incomePrev.add(new BigDecimal(str(r, "money")));
        }
        JsonObject info = new JsonObject();
        info.addProperty("income", income.toPlainString());
        info.addProperty("incomePrev", incomePrev.toPlainString());
        info.add("reward", nums(total));
        JsonArray rows = new JsonArray();
        for (int[] n : days.values()) {
            JsonObject row = new JsonObject();
            row.add("num", nums(n));
            rows.add(row);
        }
        info.add("rewardInDay", rows);
        return ok("获取成功", info);
    }

    private static void count(int[] total, Map<String, int[]> days, String day, int kind) {
        total[kind]++;
        days.computeIfAbsent(day, d -> new int[6])[kind]++;
    }

    private static JsonArray nums(int[] n) {
        JsonArray a = new JsonArray();
        for (int x : n) {
            JsonObject o = new JsonObject();
            o.addProperty("num", x);
            a.add(o);
        }
        return a;
    }

    private static JsonObject banner() {
        JsonArray out = new JsonArray();
        for (JsonObject b : list("banners")) {
            JsonObject o = pick(b, "url");
            JsonObject g = b.get("itemid").isJsonNull() ? null : goods(str(b, "itemid"));
            o.add("goods", g == null ? JsonNull.INSTANCE : goodsOut(g));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    private static JsonObject detail(String itemid, JsonObject u) {
        JsonObject g = goods(itemid);
        if (g == null) return fail(101, "商品不存在");
        JsonObject info = new JsonObject();
        info.add("listPic", pictures("http://img.shop-service.example/img/g" + itemid));
        info.add("descPic", pictures("http://cdn.example/desc/g" + itemid));
        info.addProperty("ratesUrl", "https://item.taobao.com/item.htm?id=" + itemid);
        info.addProperty("isCollection", u != null && contains(u.getAsJsonArray("collect"), itemid) ? 1 : 0);
        return ok("获取成功", info);
    }

    private static JsonObject goodsPage(Map<String, String> p, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : list("goods")) if (filter.test(g)) found.add(g);
        Comparator<JsonObject> byPrice = Comparator.comparing(g -> new BigDecimal(str(g, "price")));
        switch (p.getOrDefault("orderType", "0")) {
            case "1": found.sort(byPrice); break;
            case "2": found.sort(byPrice.reversed()); break;
            case "4": found.sort(Comparator.comparing((JsonObject g) -> Integer.parseInt(str(g, "saleNum"))).reversed()); break;
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : page(found, p.get("page"))) out.add(goodsOut(g));
        return ok("获取成功", out);
    }

    private static <T> List<T> page(List<T> all, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(all.size(), (n - 1) * 10);
        return all.subList(from, Math.min(all.size(), from + 10));
    }

    private static JsonObject goodsOut(JsonObject g) {
        JsonObject o = pick(g, "itemid", "title", "price", "endPrice", "saleNum", "type", "discount");
        o.addProperty("cover", "http://img.shop-service.example/img/g" + str(g, "itemid") + ".png");
        return o;
    }

    // the named fields of a stored object, as an answer shows them
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.get(k));
        return o;
    }

    // each goods has two pictures of each kind, named after it
    private static JsonArray pictures(String prefix) {
        JsonArray a = new JsonArray();
        a.add(prefix + "-1.png");
        a.add(prefix + "-2.png");
        return a;
    }

    private static JsonObject goods(String itemid) {
        for (JsonObject g : list("goods")) if (str(g, "itemid").equals(itemid)) return g;
        return null;
    }

    private static List<JsonObject> invitees(JsonObject u) {
        List<JsonObject> team = new ArrayList<>();
        for (JsonObject x : list("users")) if (x.get("inviter").equals(u.get("id"))) team.add(x);
        return team;
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static boolean contains(JsonArray a, String s) {
        return s != null && a.contains(new JsonPrimitive(s));
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
