/*
 * Stand-in for the app's server (api.company.example and api.service.example), which cannot be reached here.
 * It keeps its state in memory for its run, starting from data.json, and is used as the JVM's HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so the app's URLs stay as written. HTTPS goes through
 * https.proxyHost=127.0.0.1, https.proxyPort=tlsPort(): each CONNECT tunnel reaches the same handler over TLS,
 * with a certificate made for this run (keyStore(), for the client to trust). Other hosts' pages and images
 * (web views, ImageLoader) get a tiny HTML page or a generated PNG; graph.qq.com's token lookup is a plain stand-in.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final int PAGE_SIZE = 6;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> NEEDS_USER = Set.of("/index/getuserinfo", "/index/nicknameedit", "/index/ordinarygz",
            "/index/ordinaryhistory", "/index/index-history", "/index/delhistory", "/index/follow",
            "/user/setpwd", "/user/resetmobile", "/user/bindmobile");

    static class Company {
        String mapping_id, company_name, pinpai, logo, fddbr, clrq_code, jyzt_code;
        int zczb_code, region_id, industry_id, is_vip;
        boolean brand, has_yx, has_lxfs;
    }

    static class Report {
        String id, title, url, type, share_intro, add_time, company;
    }

    static class HotWord {
        String url_wap, title, share_intro, share_title, type, mapping_id;
    }

    static class Named {
        int id;
        String name;
    }

    static class User {
        String user_id, mobile = "", pwd = "", nickname, user_logo, is_vip = "0", bind_company_id = "", openid = "", client = "";
        List<String> follows = new ArrayList<>(), history = new ArrayList<>();
    }

    static class Data {
        List<Named> regions, industries;
        List<Company> companies;
        List<Report> reports;
        List<HotWord> hot_words;
        List<User> users;
    }

    private static final char[] STORE_PASSWORD = "stubserver".toCharArray();
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnels;
    private final KeyStore keyStore;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Data data;
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Random random = new Random();
    private int lastUserId = 1000;
    private int hotCalls;

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        }
        for (Company c : data.companies) companies.put(c.mapping_id, c);
        for (User u : data.users) {
            users.put(u.user_id, u);
            lastUserId = Math.max(lastUserId, Integer.parseInt(u.user_id));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        keyStore = selfSigned();
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tls.createContext("/", this::handle);
        tls.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnels.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** A key and certificate for the hosts the app names, made by the JDK's keytool for this run. */
    private static KeyStore selfSigned() throws IOException {
        Path file = Files.createTempDirectory("stubserver").resolve("stub.p12");
        file.toFile().deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", new String(STORE_PASSWORD),
                    "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30", "-dname", "CN=stubserver",
                    "-ext", "SAN=dns:*.company.example,dns:*.service.example,dns:*.portal.example,dns:graph.qq.com")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                store.load(in, STORE_PASSWORD);
            }
            return store;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers a CONNECT request, then passes the tunnel's bytes to and from the TLS server. */
    private void tunnel(Socket client) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ) {
                ends = c == "\r\n".charAt(ends % 2) ? ends + 1 : c == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(upstream.getOutputStream());
                    upstream.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.start();
            upstream.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The HTTPS proxy port: CONNECT tunnels to any host end at this server. */
    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    /** This run's key and certificate; a client trusts the certificate to reach the server over HTTPS. */
    public KeyStore keyStore() {
        return keyStore;
    }

    /** Feedback received by /index/fankui, oldest first. */
    public List<Map<String, String>> feedback() {
        return feedback;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port() + " (HTTPS proxy: " + s.tlsPort() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            String path = uri.getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(uri.getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (host.startsWith("api.")) {
                Map<String, Object> reply = api(path, p);
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (host.equals("graph.qq.com") && path.equals("/oauth2.0/me")) {
                send(ex, 200, "text/plain", qqMe(arg(p, "access_token"), arg(p, "unionid")).getBytes(StandardCharsets.UTF_8));
            } else if (host.startsWith("img.") || path.matches(".*\\.(png|jpe?g|gif|webp)")) {
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String path, Map<String, String> p) {
        User u = users.get(arg(p, "user_id"));
        Company c = companies.get(arg(p, "company_id"));
        if (u == null && NEEDS_USER.contains(path)) return fail(2, "用户不存在");
        switch (path) {
            case "/index/index-brand": {
                List<Object> list = new ArrayList<>();
                for (Company b : data.companies) if (b.brand) list.add(item(b, u));
                return ok(map("tui_brand", list));
            }
            case "/index/index":
                return ok(map("tui_baodao_news", newest(reports(""), 5)));
            case "/index/news-hot":
                return ok(map("hot_baodao", newest(reports(""), 5)));
            case "/index/huanyihuan": {
                List<Object> words = new ArrayList<>();
                for (int i = 0; i < 4; i++) words.add(data.hot_words.get((hotCalls * 4 + i) % data.hot_words.size()));
                hotCalls++;
                return ok(map("data", words));
            }
            case "/index/news":
                return ok(paged("mtbd_ar_list", newest(reports(arg(p, "uid")), Integer.MAX_VALUE), p));
            case "/index/brand": {
                int region = intOf(arg(p, "ssdq_code")), industry = intOf(arg(p, "hylb_code"));
                List<Company> found = new ArrayList<>();
                for (Company b : data.companies) {
                    if (b.brand && (region == 0 || region == b.region_id) && (industry == 0 || industry == b.industry_id)) found.add(b);
                }
                sort(found, arg(p, "sort"));
                return ok(paged("model", items(found, u), p));
            }
            case "/index/brand-filter": {
                List<Object> ssdq = new ArrayList<>(), hylb = new ArrayList<>();
                for (Named n : data.regions) ssdq.add(map("region_name", n.name, "id", n.id));
                for (Named n : data.industries) hylb.add(map("industry_name", n.name, "id", n.id));
                return ok(map("ssdq", ssdq, "hylb", hylb));
            }
            case "/index/search-filter": {
                List<Object> qyzt = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Company s : data.companies) {
                    if (!seen.contains(s.jyzt_code)) {
                        seen.add(s.jyzt_code);
                        qyzt.add(map("jyzt_code", s.jyzt_code));
                    }
                }
                return ok(map("qyzt", qyzt));
            }
            case "/index/search":
                return search(p, u);
            case "/index/follow":
                if (c == null) return fail(5, "企业不存在");
                if (arg(p, "type").equals("0") && !u.follows.contains(c.mapping_id)) return fail(6, "未关注该企业");
                u.follows.remove(c.mapping_id);
                if (arg(p, "type").equals("1")) u.follows.add(0, c.mapping_id);
                return ok(map());
            case "/index/get-company-follow":
                if (u != null && c != null) {
                    u.history.remove(c.mapping_id);
                    u.history.add(0, c.mapping_id);
                }
                return ok(map("has_follow", u != null && c != null && u.follows.contains(c.mapping_id) ? "1" : "0"));
            case "/index/ordinarygz":
                return ok(paged("model", items(byIds(u.follows), u), p));
            case "/index/ordinaryhistory":
                return ok(paged("model", items(byIds(u.history), u), p));
            case "/index/index-history":
                return ok(map("totalCount", u.history.size(), "pageSize", PAGE_SIZE, "my_history_company", items(byIds(u.history), u)));
            case "/index/delhistory":
                u.history.removeAll(Arrays.asList(arg(p, "company_id").split("\\s*,\\s*")));
                return ok(map());
            case "/index/fankui": {
                Map<String, String> f = new LinkedHashMap<>();
                for (String k : new String[]{"lxr_info", "lxdh_info", "lxnr_info"}) f.put(k, arg(p, k));
                feedback.add(f);
                return ok(map());
            }
            case "/index/getuserinfo": {
                Company bound = companies.get(u.bind_company_id);
                return ok(map("userinfo_more", map("nickname", u.nickname, "user_logo", u.user_logo, "is_vip", u.is_vip,
                        "has_bindmobile", u.mobile.isEmpty() ? "0" : "1", "has_setpwd", u.pwd.isEmpty() ? "0" : "1",
                        "bind_company_id", u.bind_company_id, "bind_company_title", bound == null ? "" : bound.company_name)));
            }
            case "/index/nicknameedit":
                u.nickname = arg(p, "nickname");
                return ok(map());
            case "/user/signup": {
                if (!smsCodeOk(p)) return fail(4, "短信验证码错误");
                if (byMobile(arg(p, "mobile")) != null) return fail(1, "该手机号已注册");
                newUser(arg(p, "mobile")).pwd = arg(p, "pwd");
                return ok(map());
            }
            case "/user/login": {
                User l = byMobile(arg(p, "mobile"));
                if (l == null) return fail(2, "该手机号未注册");
                if (l.pwd.isEmpty() || !l.pwd.equals(arg(p, "pwd"))) return fail(3, "密码错误");
                return login(l);
            }
            case "/user/send-login-code": {
                String type = arg(p, "type");
                User m = byMobile(arg(p, "mobile"));
                if (type.equals("1") && m == null) return fail(2, "该手机号未注册");
                if (type.equals("2") && m != null) return fail(1, "该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(arg(p, "mobile"), code);
                return ok(map("code", code));
            }
            case "/user/mobilelogin": {
                if (!smsCodeOk(p)) return fail(4, "短信验证码错误");
                String mobile = arg(p, "mobile");
                User m = byMobile(mobile);
                return login(m != null ? m : newUser(mobile));
            }
            case "/user/success-callback": {
                String openid = arg(p, "openid"), client = arg(p, "client");
                for (User t : users.values()) {
                    if (t.openid.equals(openid) && t.client.equals(client) && !openid.isEmpty()) return login(t);
                }
                User t = newUser("");
                t.openid = openid;
                t.client = client;
                if (!arg(p, "nickname").isEmpty()) t.nickname = arg(p, "nickname");
                if (!arg(p, "user_logo").isEmpty()) t.user_logo = arg(p, "user_logo");
                return login(t);
            }
            case "/user/setpwd":
                u.pwd = arg(p, "password");
                return ok(map());
            case "/user/resetmobile":
                if (!u.pwd.equals(arg(p, "password"))) return fail(3, "原密码错误");
                u.pwd = arg(p, "password1");
                return ok(map());
            case "/user/forgetform": {
                if (!smsCodeOk(p)) return fail(4, "短信验证码错误");
                User m = byMobile(arg(p, "mobile"));
                if (m == null) return fail(2, "该手机号未注册");
                m.pwd = arg(p, "password");
                return ok(map());
            }
            case "/user/bindmobile": {
                if (!smsCodeOk(p)) return fail(4, "短信验证码错误");
                User m = byMobile(arg(p, "mobile"));
                if (m != null && m != u) return fail(1, "该手机号已被绑定");
                u.mobile = arg(p, "mobile");
                return ok(map());
            }
            default:
                return null;
        }
    }

    /** One request serves the home/search-screen routing (type, redirect_*) and the result list (model). */
    private Map<String, Object> search(Map<String, String> p, User u) {
        String key = arg(p, "key"), range = arg(p, "type"), status = arg(p, "jyzt_code"), capital = arg(p, "zczb_code");
        String built = arg(p, "clsj_code"), yx = arg(p, "has_yx"), lxfs = arg(p, "has_lxfs");
        int region = intOf(arg(p, "ssdq_code")), industry = intOf(arg(p, "hylb_code"));
        // the app sends "50" for below 50 and "1000" for 1000 and above
        capital = capital.equals("50") ? "-50" : capital.equals("1000") ? "1000+" : capital;
        List<Company> found = new ArrayList<>();
        Company exact = null;
        for (Company c : data.companies) {
            boolean hit;
            switch (range) {
                case "pp": hit = c.brand && c.pinpai.contains(key); break;
                case "hy": hit = hangye(c).contains(key); break;
                case "qy": hit = c.company_name.contains(key); break;
                default: hit = c.company_name.contains(key) || c.pinpai.contains(key) || c.fddbr.contains(key);
            }
            long years = ChronoUnit.YEARS.between(LocalDate.parse(c.clrq_code), LocalDate.now());
            if (hit && (status.isEmpty() || status.equals(c.jyzt_code)) && within(c.zczb_code, capital) && within(years, built)
                    && (yx.isEmpty() || yx.equals("y") == c.has_yx) && (lxfs.isEmpty() || lxfs.equals("y") == c.has_lxfs)
                    && (region == 0 || region == c.region_id) && (industry == 0 || industry == c.industry_id)) {
                found.add(c);
            }
            if (c.company_name.equals(key)) exact = c;
        }
        sort(found, arg(p, "sort"));
        Map<String, Object> values = paged("model", items(found, u), p);
        values.put("type", exact != null ? 2 : 1);
        values.put("redirect_url", exact != null ? "http://android.portal.example/company/" + exact.mapping_id : "");
        values.put("redirect_title", exact != null ? exact.company_name : "");
        values.put("redirect_shareurl", exact != null ? "http://m.portal.example/companygsxx/" + exact.mapping_id : "");
        values.put("mapping_id", exact != null ? exact.mapping_id : "");
        values.put("is_follow", exact != null && u != null && u.follows.contains(exact.mapping_id) ? 1 : 0);
        return ok(values);
    }

    /** "a-b" is [a, b), "-b" below b, "a+" a and above, "" anything. */
    private static boolean within(double x, String range) {
        if (range.isEmpty()) return true;
        if (range.startsWith("-")) return x < Double.parseDouble(range.substring(1));
        if (range.endsWith("+")) return x >= Double.parseDouble(range.substring(0, range.length() - 1));
        String[] ab = range.split("-");
        return x >= Double.parseDouble(ab[0]) && x < Double.parseDouble(ab[1]);
    }

    /** "-field" ascending, "field" descending, "" data order; "ut" (brand list time) sorts by build date. */
    private static void sort(List<Company> list, String sort) {
        String field = sort.startsWith("-") ? sort.substring(1) : sort;
        Comparator<Company> cmp;
        if (field.equals("clrq_code") || field.equals("ut")) cmp = Comparator.comparing(c -> c.clrq_code);
        else if (field.equals("zczb_code")) cmp = Comparator.comparingInt(c -> c.zczb_code);
        else return;
        list.sort(sort.startsWith("-") ? cmp : cmp.reversed());
    }

    /** One company as every list wants it (each parser reads its own keys). */
    private Map<String, Object> item(Company c, User u) {
        return map("mapping_id", c.mapping_id, "company_name", c.company_name, "pinpai", c.pinpai, "logo", c.logo, "url", c.logo,
                "fddbr", c.fddbr, "zczb_code", c.zczb_code + "万", "clrq_code", c.clrq_code, "jyzt_code", c.jyzt_code,
                "hangye", hangye(c), "is_vip", c.is_vip, "is_follow", u != null && u.follows.contains(c.mapping_id) ? 1 : 0);
    }

    private List<Object> items(List<Company> list, User u) {
        List<Object> out = new ArrayList<>();
        for (Company c : list) out.add(item(c, u));
        return out;
    }

    private List<Company> byIds(List<String> ids) {
        List<Company> out = new ArrayList<>();
        for (String id : ids) out.add(companies.get(id));
        return out;
    }

    private String hangye(Company c) {
        for (Named n : data.industries) if (n.id == c.industry_id) return n.name;
        return "";
    }

    /** All reports, or one company's. */
    private List<Report> reports(String company) {
        List<Report> out = new ArrayList<>();
        for (Report r : data.reports) if (company.isEmpty() || company.equals(r.company)) out.add(r);
        return out;
    }

    private static List<Object> newest(List<Report> list, int max) {
        list.sort(Comparator.comparing((Report r) -> r.add_time).reversed());
        return new ArrayList<>(list.subList(0, Math.min(max, list.size())));
    }

    /** True when "code" is the last code sent to "mobile"; a code serves once. */
    private boolean smsCodeOk(Map<String, String> p) {
        String mobile = arg(p, "mobile");
        return !arg(p, "code").isEmpty() && arg(p, "code").equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    /**
     * QQ's token lookup (JSONP), a plain stand-in for the sign-in service: the account ids are made from the token;
     * the unionid comes only when asked for with unionid=1.
     */
    private static String qqMe(String token, String unionid) {
        if (token.isEmpty()) return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
        // Any non-empty token passes and client_id is always "stub"; QQ checks the token and
        // answers with the app's own id.
        Map<String, Object> me = map("client_id", "stub", "openid", "openid_" + token);
        if (unionid.equals("1")) me.put("unionid", "unionid_" + token);
        return "callback( " + GSON.toJson(me) + " );\n";
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.user_id = String.valueOf(++lastUserId);
        u.mobile = mobile;
        u.nickname = "用户" + u.user_id;
        u.user_logo = "http://img.portal.example/avatar/" + u.user_id + ".png";
        users.put(u.user_id, u);
        return u;
    }

    private static Map<String, Object> login(User u) {
        return ok(map("userinfo", map("user_id", u.user_id, "nickname", u.nickname, "user_logo", u.user_logo, "is_vip", u.is_vip)));
    }

    /** A page of items; a page number below 1 counts as 1. */
    private static Map<String, Object> paged(String key, List<?> items, Map<String, String> p) {
        int from = Math.min(items.size(), (Math.max(1, intOf(arg(p, "page"))) - 1) * PAGE_SIZE);
        return map("totalCount", items.size(), "pageSize", PAGE_SIZE, key,
                new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))));
    }

    private static Map<String, Object> ok(Map<String, Object> values) {
        return map("errcode", 0, "errmsg", "ok", "values", values);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("errcode", code, "errmsg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Form or query pairs, UTF-8; a key sent twice keeps its last value. */
    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String page(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1), title = path;
        if (path.startsWith("/mediadetail/")) {
            for (Report r : data.reports) if (r.id.equals(id)) title = r.title;
        } else if (companies.containsKey(id)) {
            title = companies.get(id).company_name;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3></body></html>";
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
