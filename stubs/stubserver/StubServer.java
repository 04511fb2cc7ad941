/*
 * Stand-in for the SDK's real servers and the ad server. This is NOT the real service: it is one
 * small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the SDK client
 * (AccountApi, PayApi, the web pages it opens, the APK downloader) and the ad client (AdApi) from
 * the request and from what it keeps in memory: accounts, tokens, SMS / reset codes, orders,
 * feedback and ad tokens.
 *
 * SDK server: /api/init names the other URLs (/api/i101 .. /api/i501, Base64) on this server.
 *   i101 register (AccountApi.login, called by RegisterView), i102 login (AccountApi.register:
 *   Base64 "a=..&p=.." SDK login or "uid=..&session=.." platform login), i103/i104 bind phone,
 *   i106 real name, i107/i108/i109 password reset, i110 quick register, i201 order, i301 terms
 *   page, i302 feedback, i501 floating buttons; i202 is the H5 pay page, i105 is not served.
 * Pages: /game (h5url), /pay (pay page), /center (user / download centre), /img/<name>.png,
 *   /download/game.apk (Range requests: 206, 416 past the end).
 * Ad server: /ad/api/init, /ad/api/register_c1, /ad/api/login_c1.
 *
 * Run: java stubserver.StubServer [port] [key=value ...]   (port 8090 by default; keys: mode,
 * report, notice, redirect, message, telephone, idcard, floating, force, condition, initcode,
 * adinitcode). In tests: StubServer.start(0) ... stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** Salt the client appends before hashing a typed password (its Constant.PWD_KEY); quick-register passwords use it. */
    static final String LOGIN_PASSWORD_SALT = "YOUR_PWD_KEY";
    static final int APK_SIZE = 256 * 1024;
    private static final Gson GSON = new Gson();

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    // ---- settings ----
    private int initCode = 1;
    private String initMsg = "";
    private String notice = "欢迎来到测试服";
    private int report = 0;
    private String redirect;
    private String h5url;
    private String redirectMessage;
    private int newTelephone = 0;
    private int newIdCard = 0;
    private int floating = 1;
    private int payMode = 1;
    private int orderForce = 0;
    private int orderCondition = 0;
    private int payWays = 2;
    private int loginCode = 1;
    private String loginMsg = "";
    private int adInitCode = 1;
    private String adInitMsg = "";

    // ---- state ----
    private int nextUid = 100001;
    private int nextOrder = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> byUid = new HashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> resetCodes = new HashMap<String, String>();
    private final Map<String, String> resetTokens = new HashMap<String, String>();
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private final Map<String, String> adTokens = new HashMap<String, String>();
    private final List<String> adCalls = new ArrayList<String>();
    private final List<String> downloadRanges = new ArrayList<String>();
    private final Map<String, byte[]> icons = new HashMap<String, byte[]>();
    private byte[] apk;

    static class Account {
        String uid, account, password, platformUid, session, token, phone, realName, idNumber;
        int telephone, idCard;
    }

    // ================= start / stop =================

    /** Starts a server on 127.0.0.1:port (0 picks a free port) and returns it. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.port = s.server.getAddress().getPort();
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        final StubServer self = s;
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                self.handle(ex);
            }
        });
        s.server.start();
        System.out.println("[stubserver] listening on " + s.baseUrl());
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) s.applySetting(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        System.out.println("[stubserver] SDK init URL: " + s.initUrl());
        System.out.println("[stubserver] ad base URL:  " + s.adBaseUrl());
    }

    private void applySetting(String key, String value) {
        if ("mode".equals(key)) setPayMode(Integer.parseInt(value));
        else if ("report".equals(key)) setReport(Integer.parseInt(value));
        else if ("notice".equals(key)) setNotice(value);
        else if ("redirect".equals(key)) setRedirect(value, redirectMessage == null ? "请前往新版本" : redirectMessage);
        else if ("message".equals(key)) setRedirect(redirect, value);
        else if ("telephone".equals(key)) setNewAccountFlags(Integer.parseInt(value), newIdCard);
        else if ("idcard".equals(key)) setNewAccountFlags(newTelephone, Integer.parseInt(value));
        else if ("floating".equals(key)) setFloating(Integer.parseInt(value));
        else if ("force".equals(key)) setOrderRules(Integer.parseInt(value), orderCondition);
        else if ("condition".equals(key)) setOrderRules(orderForce, Integer.parseInt(value));
        else if ("initcode".equals(key)) setInitCode(Integer.parseInt(value), "初始化被拒绝");
        else if ("adinitcode".equals(key)) setAdInitCode(Integer.parseInt(value), "广告初始化被拒绝");
        else System.out.println("[stubserver] unknown setting " + key);
    }

    // ================= public API: addresses =================

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The SDK init URL (ApiUrls). */
    public String initUrl() {
        return baseUrl() + "/api/init";
    }

    /** Ad server base; the ad client appends api/init, api/register_c1, api/login_c1. */
    public String adBaseUrl() {
        return baseUrl() + "/ad/";
    }

    /** The APK the user centre offers for download. */
    public String apkUrl() {
        return baseUrl() + "/download/game.apk";
    }

    // ================= public API: settings =================

    /** SDK init answers this code (1 = success; anything else refuses with msg). */
    public synchronized void setInitCode(int code, String msg) {
        initCode = code;
        initMsg = msg;
    }

    /** I102 answers this code (1 = sign in as usual; anything else refuses with msg). */
    public synchronized void setLoginCode(int code, String msg) {
        loginCode = code;
        loginMsg = msg;
    }

    public synchronized void setNotice(String notice) {
        this.notice = notice;
    }

    /** Init "report": 1 makes the client start crash upload (I302). */
    public synchronized void setReport(int report) {
        this.report = report;
    }

    /** Init "h5url": the game page the client loads; null (default) is this server's /game. */
    public synchronized void setH5Url(String url) {
        h5url = url;
    }

    /** Init redirect: with both url and message set the client shows a redirect dialog; null clears. */
    public synchronized void setRedirect(String url, String message) {
        redirect = url;
        redirectMessage = message;
    }

    /** Flags given to new accounts: 1 = still has to bind a phone / do real-name. */
    public synchronized void setNewAccountFlags(int telephone, int idCard) {
        newTelephone = telephone;
        newIdCard = idCard;
    }

    /** User "floating": 1 = show the floating view. */
    public synchronized void setFloating(int floating) {
        this.floating = floating;
    }

    /** Order "mode": 1 = the SDK pay page (H5 pay choices), 2 = pay-mode error, other = platform pay. */
    public synchronized void setPayMode(int mode) {
        payMode = mode;
    }

    /** Order "force" (1 = phone + real name required before paying) and "condition" (1 real name, 2 phone, 3 both). */
    public synchronized void setOrderRules(int force, int condition) {
        orderForce = force;
        orderCondition = condition;
    }

    /** How many pay choices ("select") an order offers (2 by default). */
    public synchronized void setPayWays(int ways) {
        payWays = ways;
    }

    /** Ad init answers this code (1 = success with a token). */
    public synchronized void setAdInitCode(int code, String msg) {
        adInitCode = code;
        adInitMsg = msg;
    }

    // ================= public API: what the server keeps =================

    /** Last bind-phone code sent, looked up by phone, uid or account name; null if none. */
    public synchronized String lastSmsCode(String phoneOrAccount) {
        return smsCodes.get(phoneOrAccount);
    }

    /** Last password-reset code sent for an account; null if none. */
    public synchronized String lastResetCode(String account) {
        return resetCodes.get(account);
    }

    /** Adds an account as if registered; passwordHash is what the client sends as "p". Returns the uid. */
    public synchronized String addAccount(String account, String passwordHash) {
        return newAccount(account, passwordHash).uid;
    }

    /** Snapshot of an account (uid, account, password, token, phone, telephone, IDcard, realname, IDnumber), or null. */
    public synchronized Map<String, String> account(String account) {
        Account a = accounts.get(account);
        if (a == null) return null;
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("uid", a.uid);
        m.put("account", a.account);
        m.put("password", a.password);
        m.put("token", a.token);
        m.put("phone", a.phone);
        m.put("telephone", String.valueOf(a.telephone));
        m.put("IDcard", String.valueOf(a.idCard));
        m.put("realname", a.realName);
        m.put("IDnumber", a.idNumber);
        return m;
    }

    /** Orders made through I201, in order: order_id, mode and the request fields. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<Map<String, String>>(orders);
    }

    /** Feedback posted to I302 (cause, body, device_id ...). */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<Map<String, String>>(feedbacks);
    }

    /** Ad calls: "init:<token>", "register:<token>", "login:<token>", "ad:<type>:<time>". */
    public synchronized List<String> adCalls() {
        return new ArrayList<String>(adCalls);
    }

    /** Range headers of APK download requests ("" when the whole file was asked for). */
    public synchronized List<String> downloadRanges() {
        return new ArrayList<String>(downloadRanges);
    }

    // ================= dispatch =================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String range = ex.getRequestHeaders().getFirst("Range");
            System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + (range == null ? "" : " Range " + range));
            Map<String, String> p = params(ex);
            String base = base(ex);
            if (path.equals("/download/game.apk")) {
                download(ex, range);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", icon(path.substring(5, path.length() - 4)));
            } else if (path.equals("/game")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(gamePage()));
            } else if (path.equals("/api/i301")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(termsPage()));
            } else if (path.equals("/pay") || path.equals("/api/i202")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(payPage(p)));
            } else if (path.equals("/center")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(centerPage(p, base)));
            } else {
                String json = api(path, p, base);
                if (json == null) {
                    send(ex, 404, "application/json; charset=utf-8", utf8(reply(0, "unknown path " + path, null)));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", utf8(json));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private synchronized String api(String path, Map<String, String> p, String base) {
        if (path.equals("/api/init")) return init(base);
        if (path.equals("/api/i101")) return register(p);
        if (path.equals("/api/i102")) return login(p);
        if (path.equals("/api/i103")) return sendBindCode(p);
        if (path.equals("/api/i104")) return verifyBindCode(p);
        if (path.equals("/api/i106")) return realName(p);
        if (path.equals("/api/i107")) return sendResetCode(p);
        if (path.equals("/api/i108")) return verifyResetCode(p);
        if (path.equals("/api/i109")) return resetPassword(p);
        if (path.equals("/api/i110")) return quickRegister();
        if (path.equals("/api/i201")) return order(p, base);
        if (path.equals("/api/i302")) return feedback(p);
        if (path.equals("/api/i501")) return floatingButtons(p, base);
        if (path.equals("/ad/api/init")) return adInit(p);
        if (path.equals("/ad/api/register_c1")) return adCall("register", p);
        if (path.equals("/ad/api/login_c1")) return adCall("login", p);
        return null;
    }

    // ================= SDK server =================

    private String init(String base) {
        if (initCode != 1) return reply(initCode, initMsg, null);
        List<Object> kv = new ArrayList<Object>();
        String[] ids = {"i101", "i102", "i103", "i104", "i105", "i106", "i107", "i108", "i109", "i110",
                "i201", "i202", "i301", "i302", "i501"};
        for (String id : ids) {
            kv.add(id);
            kv.add(b64(base + "/api/" + id));
        }
        kv.add("h5url");
        kv.add(b64(h5url != null ? h5url : base + "/game"));
        kv.add("notice");
        kv.add(notice);
        kv.add("report");
        kv.add(report);
        if (redirect != null && redirectMessage != null) {
            kv.add("redirect");
            kv.add(b64(redirect));
            kv.add("message");
            kv.add(redirectMessage);
        }
        return reply(1, "初始化成功", obj(kv.toArray()));
    }

    /** I101: registration from RegisterView (account + password hash). */
    private String register(Map<String, String> p) {
        String name = p.get("account");
        String pwd = p.get("password");
        if (isEmpty(name) || isEmpty(pwd)) return reply(2, "账号或密码为空", null);
        if (accounts.containsKey(name)) return reply(5, "账号已存在", null);
        Account a = newAccount(name, pwd);
        return reply(1, "注册成功", obj("uid", a.uid));
    }

    /** I102: data = Base64 of "a=..&p=.." (SDK login) or "uid=..&session=.." (platform login). */
    private String login(Map<String, String> p) {
        if (loginCode != 1) return reply(loginCode, loginMsg, null);
        Map<String, String> d = queryString(b64decode(p.get("data")));
        Account a;
        if (d.containsKey("a")) {
            a = accounts.get(d.get("a"));
            if (a == null) return reply(3, "账号不存在", null);
            if (a.password == null || !a.password.equalsIgnoreCase(d.get("p"))) return reply(4, "密码错误", null);
        } else if (!isEmpty(d.get("uid")) && !isEmpty(d.get("session"))) {
            a = null;
            for (Account x : accounts.values()) {
                if (d.get("uid").equals(x.platformUid)) a = x;
            }
            if (a == null) {
                String name = "p" + d.get("uid");
                while (accounts.containsKey(name)) name += "_";
                a = newAccount(name, null);
                a.platformUid = d.get("uid");
            }
            a.session = d.get("session");
        } else {
            return reply(2, "登录参数错误", null);
        }
        newToken(a);
        return reply(1, "登录成功", obj("uid", a.uid, "token", a.token, "telephone", a.telephone,
                "IDcard", a.idCard, "floating", floating,
                "channel_ext", b64("account=" + a.account + "&channel=" + nz(p.get("channel_id")))));
    }

    /** I103: sends (keeps) a bind-phone code for the user's phone. */
    private String sendBindCode(Map<String, String> p) {
        Account a = byUid.get(p.get("uid"));
        if (a == null) return reply(3, "用户不存在", null);
        String tel = p.get("tel");
        if (tel == null || !tel.matches("\\d{11}")) return reply(2, "手机号格式错误", null);
        String code = digits(6);
        smsCodes.put(tel, code);
        smsCodes.put(a.uid, code);
        smsCodes.put(a.account, code);
        smsCodes.put("tel:" + a.uid, tel);
        System.out.println("[stubserver] SMS code " + code + " -> " + tel);
        return reply(1, "验证码已发送", null);
    }

    /** I104: checks the bind-phone code; the phone is then bound and "telephone" cleared. */
    private String verifyBindCode(Map<String, String> p) {
        Account a = byUid.get(p.get("uid"));
        if (a == null) return reply(3, "用户不存在", null);
        String code = smsCodes.get(a.uid);
        if (code == null || !code.equals(p.get("code"))) return reply(6, "验证码错误", null);
        a.phone = smsCodes.get("tel:" + a.uid);
        a.telephone = 0;
        smsCodes.remove(a.uid);
        smsCodes.remove(a.account);
        smsCodes.remove(a.phone);
        smsCodes.remove("tel:" + a.uid);
        return reply(1, "绑定成功", null);
    }

    /** I106: real name; name non-empty and an 18-character ID number (17 digits + digit or X). */
    private String realName(Map<String, String> p) {
        Account a = byUid.get(p.get("uid"));
        if (a == null) return reply(3, "用户不存在", null);
        String name = p.get("realname");
        String id = p.get("IDcard");
        if (isEmpty(name)) return reply(2, "姓名不能为空", null);
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return reply(2, "身份证号码格式错误", null);
        a.realName = name;
        a.idNumber = id;
        a.idCard = 0;
        return reply(1, "认证成功", null);
    }

    /** I107: sends (keeps) a password-reset code for an account. */
    private String sendResetCode(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) return reply(3, "账号不存在", null);
        String code = digits(6);
        resetCodes.put(a.account, code);
        System.out.println("[stubserver] reset code " + code + " -> " + a.account);
        return reply(1, "验证码已发送", null);
    }

    /** I108: checks the reset code and issues a reset token. */
    private String verifyResetCode(Map<String, String> p) {
        String name = p.get("account");
        String code = resetCodes.get(name);
        if (code == null || !code.equals(p.get("code"))) return reply(6, "验证码错误", null);
        resetCodes.remove(name);
        String token = hex(16);
        resetTokens.put(token, name);
        return reply(1, "验证成功", obj("token", token));
    }

    /** I109: sets the new password for the reset token that I108 issued. */
    private String resetPassword(Map<String, String> p) {
        String name = resetTokens.remove(p.get("token"));
        Account a = name == null ? null : accounts.get(name);
        if (a == null) return reply(7, "token无效", null);
        if (isEmpty(p.get("password"))) return reply(2, "密码为空", null);
        a.password = p.get("password");
        return reply(1, "密码修改成功", null);
    }

    /**
     * I110: quick register. "origin" is the plain password shown to the user; "password" is the hash
     * LoginView would send for it (md5(origin + salt)), which the client stores and logs in with.
     */
    private String quickRegister() {
        String name;
        do {
            name = "g" + digits(8);
        } while (accounts.containsKey(name));
        String origin = hex(4);
        Account a = newAccount(name, md5(origin + LOGIN_PASSWORD_SALT));
        newToken(a);
        return reply(1, "注册成功", obj("account", a.account, "origin", origin, "password", a.password,
                "uid", a.uid, "token", a.token, "floating", floating));
    }

    /** I201: creates and keeps an order; pay choices point at this server's pay page. */
    private String order(Map<String, String> p, String base) {
        if (byUid.get(p.get("uid")) == null) return reply(3, "用户不存在", null);
        int amount;
        try {
            amount = Integer.parseInt(p.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return reply(201, "金额错误", null);
        String orderId = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextOrder++);
        Map<String, String> o = new LinkedHashMap<String, String>(p);
        o.remove("sign");
        o.put("order_id", orderId);
        o.put("mode", String.valueOf(payMode));
        orders.add(o);
        Object[] select = new Object[payWays];
        for (int way = 1; way <= payWays; way++) {
            select[way - 1] = obj("mode", way, "view", "h5",
                    "icon", base + "/img/pay" + way + ".png",
                    "url", b64(base + "/pay?order_id=" + orderId + "&way=" + way));
        }
        return reply(1, "下单成功", obj("mode", payMode, "order_id", orderId, "force", orderForce,
                "condition", orderCondition, "channel_ext", b64("order_id=" + orderId + "&amount=" + amount),
                "select", arr(select)));
    }

    /** I302: keeps the feedback. */
    private String feedback(Map<String, String> p) {
        Map<String, String> f = new LinkedHashMap<String, String>(p);
        f.remove("sign");
        feedbacks.add(f);
        return reply(1, "已收到", null);
    }

    /** I501: floating buttons for the user owning the token. */
    private String floatingButtons(Map<String, String> p, String base) {
        Account a = byToken.get(p.get("token"));
        if (a == null) return reply(7, "token无效", null);
        return reply(1, "ok", obj("buttons", arr(
                obj("icon", base + "/img/realname.png", "url", "llgame://realname"),
                obj("icon", base + "/img/telephone.png", "url", "llgame://telephone"),
                obj("icon", base + "/img/center.png", "url", base + "/center?token=" + a.token))));
    }

    private Account newAccount(String name, String passwordHash) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.password = passwordHash;
        a.telephone = newTelephone;
        a.idCard = newIdCard;
        accounts.put(name, a);
        byUid.put(a.uid, a);
        return a;
    }

    private void newToken(Account a) {
        if (a.token != null) byToken.remove(a.token);
        a.token = hex(16);
        byToken.put(a.token, a);
    }

    // ================= ad server =================

    /** Ad init: {code, msg, token} at top level. */
    private String adInit(Map<String, String> p) {
        if (adInitCode != 1) return obj("code", adInitCode, "msg", adInitMsg).toString();
        String token = hex(16);
        adTokens.put(token, nz(p.get("device_id")));
        adCalls.add("init:" + token);
        return obj("code", 1, "msg", "ok", "token", token).toString();
    }

    /** Ad register / login (login_c1 also carries ad_type / ad_time for an ad request). */
    private String adCall(String what, Map<String, String> p) {
        String token = p.get("token");
        if (token == null || !adTokens.containsKey(token)) return obj("code", 7, "msg", "token无效").toString();
        if (p.containsKey("ad_type")) {
            adCalls.add("ad:" + p.get("ad_type") + ":" + p.get("ad_time"));
        } else {
            adCalls.add(what + ":" + token);
        }
        return obj("code", 1, "msg", "ok").toString();
    }

    // ================= files =================

    private void download(HttpExchange ex, String range) throws IOException {
        byte[] data;
        synchronized (this) {
            if (apk == null) {
                apk = new byte[APK_SIZE];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 8));
            }
            data = apk;
            downloadRanges.add(range == null ? "" : range);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        long start = 0, end = data.length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            String[] se = range.substring(6).split("-", 2);
            try {
                start = Long.parseLong(se[0].trim());
                if (se.length > 1 && se[1].trim().length() > 0) end = Math.min(end, Long.parseLong(se[1].trim()));
                partial = true;
            } catch (NumberFormatException ignored) {
                start = 0;
            }
        }
        if (partial && (start >= data.length || start > end)) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (partial) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        int len = (int) (end - start + 1);
        ex.sendResponseHeaders(partial ? 206 : 200, len);
        OutputStream os = ex.getResponseBody();
        os.write(data, (int) start, len);
        os.close();
    }

    /** Clearly different colours: red, blue, green, orange, purple, teal, yellow, brown. */
    private static final int[] COLOURS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41};

    /** A 48x48 PNG: a filled circle whose colour comes from the name ("pay1" to "pay8" all differ). */
    private byte[] icon(String name) throws IOException {
        synchronized (this) {
            byte[] b = icons.get(name);
            if (b != null) return b;
        }
        int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                int dx = x - 24, dy = y - 24;
                img.setRGB(x, y, dx * dx + dy * dy <= 22 * 22 ? rgb : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        synchronized (this) {
            icons.put(name, out.toByteArray());
        }
        return out.toByteArray();
    }

    // ================= pages =================

    private String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + html(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** h5url: buttons call the "android" JS interface; LLBridge shows what the app calls back. */
    private String gamePage() {
        return page("测试游戏", "<h3>测试游戏 (stand-in)</h3>"
                + "<p><button id=\"login\" onclick=\"android.login(sid('login'))\">登录</button> "
                + "<button id=\"change\" onclick=\"android.change(sid('change'))\">切换账号</button></p>"
                + "<p>金额(分) <input id=\"amount\" value=\"100\" size=\"6\"> "
                + "<button id=\"pay\" onclick=\"pay()\">支付</button></p>"
                + "<p><button id=\"role\" onclick=\"role()\">上报角色</button></p>"
                + "<p>uid: <span id=\"uid\"></span> token: <span id=\"token\"></span></p>"
                + "<pre id=\"log\"></pre>"
                + "<script>"
                + "var n=0;function sid(k){n++;var s=k+'-'+n;show('call '+k+' sid='+s);return s;}"
                + "function show(t){document.getElementById('log').textContent+=t+'\\n';}"
                + "function pay(){var a=parseInt(document.getElementById('amount').value,10)||0;"
                + "var o='cp'+new Date().getTime();android.pay(o,a,'金币x'+a,'info-'+o,'item1',sid('pay'));}"
                + "function role(){android.role(100,10,1,'role1','测试角色','1',sid('role'));}"
                + "var LLBridge={"
                + "lcb:function(token,uid,sid){document.getElementById('uid').textContent=uid;"
                + "document.getElementById('token').textContent=token;show('lcb token='+token+' uid='+uid+' sid='+sid);},"
                + "scb:function(sid){document.getElementById('uid').textContent='';"
                + "document.getElementById('token').textContent='';show('scb sid='+sid);},"
                + "pcb:function(x,sid){show('pcb '+x+' sid='+sid);},"
                + "rcb:function(sid){show('rcb sid='+sid);}};"
                + "</script>");
    }

    private String termsPage() {
        return page("用户服务条款", "<h3>用户服务条款</h3>"
                + "<p>本页由测试服务器提供，仅用于本地调试。注册即表示同意本条款。</p>");
    }

    /** Pay page (PayWebPage): shows the kept order; JS close / reorder. */
    private synchronized String payPage(Map<String, String> p) {
        Map<String, String> o = null;
        for (Map<String, String> x : orders) {
            if (x.get("order_id").equals(p.get("order_id"))) o = x;
        }
        if (o == null) {
            return page("支付", "<p id=\"error\">订单不存在: " + html(p.get("order_id")) + "</p>"
                    + "<button onclick=\"android.close()\">关闭</button>");
        }
        int amount = Integer.parseInt(o.get("amount"));
        return page("支付", "<h3>订单支付 (stand-in)</h3>"
                + "<p>订单号: <span id=\"order_id\">" + html(o.get("order_id")) + "</span></p>"
                + "<p>商品: " + html(o.get("order_desc")) + "</p>"
                + "<p>金额: <span id=\"amount\">" + String.format("%d.%02d", amount / 100, amount % 100) + "</span> 元</p>"
                + "<p>角色: " + html(o.get("role_name")) + " 区服: " + html(o.get("zone_name")) + "</p>"
                + "<p>支付方式: " + html(p.get("way")) + "</p>"
                + "<p>测试服务器不收款，订单保持未支付。</p>"
                + "<button id=\"close\" onclick=\"android.close()\">关闭</button> "
                + "<button id=\"reorder\" onclick=\"android.reorder()\">重新下单</button>");
    }

    /** User / download centre (DownloadWebPage): user info, one APK, JS download bridge. */
    private synchronized String centerPage(Map<String, String> p, String base) {
        Account a = byToken.get(p.get("token"));
        String user = a == null ? "<p>未登录</p>"
                : "<p>账号: <span id=\"account\">" + html(a.account) + "</span> uid: " + html(a.uid) + "</p>"
                + "<p>手机: " + (a.phone == null ? "未绑定" : html(a.phone)) + " 实名: "
                + (a.idCard == 0 && a.realName != null ? "已认证" : "未认证") + "</p>";
        String apkUrl = base + "/download/game.apk";
        return page("个人中心", "<h3>个人中心</h3>" + user
                + "<p>SDK <span id=\"ver\"></span></p>"
                + "<p>游戏安装包 (" + APK_SIZE + " 字节) <span id=\"progress\"></span></p>"
                + "<button id=\"download\" onclick=\"android.download(APK,'game')\">下载</button> "
                + "<button id=\"pause\" onclick=\"android.downloadPause(APK)\">暂停</button> "
                + "<button id=\"install\" onclick=\"android.startApk(APK,'game','com.example.stubgame')\">安装</button>"
                + "<p><button id=\"logout\" onclick=\"android.logout()\">退出登录</button> "
                + "<button id=\"close\" onclick=\"android.close()\">关闭</button></p>"
                + "<script>var APK=" + jsString(apkUrl) + ";"
                + "try{document.getElementById('ver').textContent=android.sdkVersion();}catch(e){}"
                + "var download={progress:function(url,fileName,current,total,state){"
                + "document.getElementById('progress').textContent=fileName+' '+current+'/'+total+' state '+state;},"
                + "goBack:function(){android.keyback();}};"
                + "</script>");
    }

    // ================= helpers =================

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (isEmpty(host) ? "127.0.0.1:" + port : host);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), m);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            form(new String(out.toByteArray(), StandardCharsets.UTF_8), m);
        }
        return m;
    }

    private static void form(String s, Map<String, String> m) throws UnsupportedEncodingException {
        if (isEmpty(s)) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** "k=v&k=v" as the client builds it (values not escaped). */
    private static Map<String, String> queryString(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String reply(int code, String msg, JsonElement data) {
        return data == null ? obj("code", code, "msg", msg).toString()
                : obj("code", code, "msg", msg, "data", data).toString();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(utf8(s));
    }

    /** Accepts standard and URL-safe Base64, with or without padding; null if it is not Base64. */
    private static String b64decode(String s) {
        if (s == null) return null;
        String t = s.trim().replace('-', '+').replace('_', '/').replace("=", "");
        while (t.length() % 4 != 0) t += "=";
        try {
            return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(utf8(s));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String html(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else if (c == '"') sb.append("&quot;");
            else if (c == '\'') sb.append("&#39;");
            else sb.append(c);
        }
        return sb.toString();
    }

    // ---- JSON (gson) ----

    /** obj("k1", v1, "k2", v2 ...): values String, Number, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(GSON.toJsonTree(item));
        return a;
    }

    /** A JS string literal, safe inside a script element. */
    static String jsString(String s) {
        return GSON.toJson(s);
    }
}
