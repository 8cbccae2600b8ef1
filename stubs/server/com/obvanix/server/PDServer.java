// Stands in for the SDK's account and game server (PD_SERVER_URL): the user/*, weixin/userinfo, pgs/bind,
// game/*, log/event, voice/upload, push/register and web/* paths, over Java's built-in HTTP server,
// with users, tokens, devices, open ids, accounts and orders kept in memory.
package com.obvanix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One instance holds all state in plain maps; handle reaches it only inside synchronized(this),
 * and the public setters and readers are synchronized too, so requests from the server's threads
 * and calls from test code do not interleave.
 */
public class PDServer {

    private static final String APP_ID = "wxpdsdk0000000000";
    private static final String PARTNER_ID = "1900000109";
    private static final String PAY_KEY = "pdsdkpaykey";

    /**
     * A user sits in users under its userid and also in at most one of guests, openUsers or
     * accountUsers; token stays null until login, recode is set only for guests, openId and
     * openToken only by openLogin.
     */
    private static class User {
        String userid, token, recode, openId, openToken;
        boolean certified, activated;
    }

    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * Every decoded parameter map, by path without its leading slash, recorded before dispatch, so
     * GETs and 404s are listed too.
     */
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    /**
     * Keyed by platform, a colon and the open id; a missing platform parameter makes the key start
     * with "null:".
     */
    private final Map<String, User> openUsers = new HashMap<>();
    private final Map<String, User> accountUsers = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> banned = new HashSet<>();
    /**
     * Codes are single use: user/activation removes the one it accepts.
     */
    private final Set<String> activationCodes = new HashSet<>();
    private final List<String> resetMails = new ArrayList<>();
    private final Map<String, String> nicknames = new HashMap<>();
    /**
     * Insertion order is kept, so game/goods lists goods in the order addGoods first saw their
     * ids; re-adding an id replaces the entry but keeps its place.
     */
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    /**
     * Order id to the request's own parameter map.
     */
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, byte[]> voices = new HashMap<>();
    /**
     * Device to push token, so a device that registers again gets the same token.
     */
    private final Map<String, String> pushTokens = new HashMap<>();
    private boolean requireCertification;
    private boolean requireActivation;
    /**
     * User ids count up from here: the first user made is "100000", the next "100001".
     */
    private int nextId = 100000;

    public void start(int port) throws IOException {
        // Binds loopback only; port 0 lets the system pick a free port, which url() then reads
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Valid only after start, since server is null before it.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> requests(String path) {
        // A new list each call, so callers can iterate while more requests arrive; an unseen path
        // gives an empty list.
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized void setRequireCertification(boolean require) {
        requireCertification = require;
    }

    public synchronized void setRequireActivation(boolean require) {
        requireActivation = require;
    }

    /**
     * Checked only by user/openLogin, for the open id on any platform.
     */
    public synchronized void ban(String openId) {
        banned.add(openId);
    }

    public synchronized void addAccount(String account, String password) {
        // Accounts exist only through this: user/login and user/retrievePassword both look here.
        passwords.put(account, password);
    }

    public synchronized List<String> resetMails() {
        return new ArrayList<>(resetMails);
    }

    public synchronized void addActivationCode(String code) {
        activationCodes.add(code);
    }

    public synchronized void setNickname(String openId, String nickname) {
        nicknames.put(openId, nickname);
    }

    public synchronized void addGoods(String id, String name, double price) {
        try {
            // org.json rejects a NaN or infinite price, which comes out as
            // IllegalArgumentException.
            goods.put(id, new JSONObject().put("goods_id", id).put("name", name).put("price", price));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        // "/user/login" becomes "user/login", the form the switch in answer and the requests map
        // use.
        String path = ex.getRequestURI().getPath().substring(1);
        boolean get = "GET".equals(ex.getRequestMethod());
        String form = get ? ex.getRequestURI().getRawQuery() : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = parse(form);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            // GET serves only voice/ and web/; any other GET gets a null reply and so a 404, while
            // any POST goes to answer.
            if (get && path.startsWith("voice/")) {
                out = voices.get(path.substring(6));
                type = "application/octet-stream";
            } else if (get && path.startsWith("web/")) {
                out = page(path.substring(4), p);
                type = "text/html; charset=utf-8";
            } else {
                JSONObject reply;
                try {
                    reply = get ? null : answer(path, p);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                out = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        // Unknown voice ids, unknown paths and GETs elsewhere all end here with a 404 and the text
        // "no " plus the path.
        if (out == null) {
            status = 404;
            out = ("no " + path).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // A zero length makes HttpServer use chunked encoding, so an empty uploaded voice goes out
        // as an empty chunked body.
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Returns the code/msg/data envelope for known paths and null for any other, which handle
     * turns into a 404.
     */
    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "user/registByDevice": {
                // The same device always maps to the same guest and recode; a missing device
                // parameter means every such call shares the "" guest.
                User u = guests.get(p.getOrDefault("device", ""));
                if (u == null) {
                    u = newUser();
                    u.recode = hex(4);
                    guests.put(p.getOrDefault("device", ""), u);
                }
                // The gate runs after the guest is created, so a refused guest still exists and
                // keeps its userid.
                JSONObject refused = gate(u, 10111107, 10111106);
                return refused != null ? refused : ok(login(u).put("id", u.userid).put("recode", u.recode));
            }
            case "user/autoLogin": {
                // Needs both userid and the token from that user's latest login; an older token
                // fails with 10112401.
                User u = byToken(p);
                if (u == null) {
                    return fail(10112401, "token does not belong to the user", null);
                }
                JSONObject refused = gate(u, 10112410, 10112409);
                return refused != null ? refused : ok(login(u));
            }
            case "user/openLogin": {
                String openId = p.getOrDefault("open_id", "");
                if (banned.contains(openId)) {
                    return fail(10112608, "open id banned", null);
                }
                // The first login for a platform and open id creates the user; the open token is
                // overwritten on every call, even one then refused.
                User u = openUsers.computeIfAbsent(p.get("platform") + ":" + openId, k -> newUser());
                u.openId = openId;
                u.openToken = p.get("open_token");
                if (requireCertification && !u.certified) {
                    // The refusal carries open_id and open_token so the client can certify through
                    // identity's open-id branch; openLogin never checks activation.
                    return fail(10112609, "certification needed", new JSONObject().put("open_id", openId)
                            .put("open_token", u.openToken).put("certification_flag", "1"));
                }
                return ok(login(u).put("open_id", openId).put("open_token", u.openToken));
            }
            case "user/login": {
                String account = p.get("account");
                String password = p.getOrDefault("password", "");
                // An empty password never matches, and an unknown or missing account finds no
                // stored password, so both fail here.
                if (password.isEmpty() || !password.equals(passwords.get(account))) {
                    return fail(10112402, "wrong account or password", null);
                }
                return ok(login(accountUsers.computeIfAbsent(account, k -> newUser())));
            }
            case "user/retrievePassword": {
                String account = p.get("account");
                if (!passwords.containsKey(account)) {
                    return fail(10112403, "unknown account", null);
                }
                // Only records the account name for resetMails(); data comes back as JSON null.
                resetMails.add(account);
                return ok(null);
            }
            case "user/certification": {
                User u = identity(p);
                if (u == null) {
                    return fail(10112401, "unknown identity", null);
                }
                // Both a non-empty real_name and a well-formed id number are needed; a bad id
                // fails even for a known identity.
                if (p.getOrDefault("real_name", "").isEmpty() || !validIdNumber(p.getOrDefault("id_number", ""))) {
                    return fail(10112404, "bad id number", null);
                }
                u.certified = true;
                return ok(null);
            }
            case "user/activation": {
                User u = users.get(p.get("accountid"));
                // The short-circuit leaves the code unconsumed when accountid names no user;
                // otherwise remove both checks and spends it.
                if (u == null || !activationCodes.remove(p.get("code"))) {
                    return fail(10112405, "bad activation code", null);
                }
                u.activated = true;
                return ok(null);
            }
            case "weixin/userinfo": {
                String nickname = nicknames.get(p.get("open_id"));
                return nickname == null ? fail(10112606, "unknown open id", null) : ok(new JSONObject().put("nickname", nickname));
            }
            case "pgs/bind":
            case "game/roleReport":
            case "log/event":
                // A request without userid passes checkToken, so these three succeed for callers
                // not logged in.
                return checkToken(p) ? ok(null) : fail(10112401, "bad token", null);
            case "game/goods":
                return ok(new JSONArray(goods.values()));
            case "game/order":
                // Goods are checked before the token, so an unknown goods id gives 10113001 even
                // with a bad token.
                if (!goods.containsKey(p.get("goods_id"))) {
                    return fail(10113001, "unknown goods", null);
                }
                return checkToken(p) ? ok(order(p)) : fail(10112401, "bad token", null);
            case "voice/upload": {
                String fileId = hex(8);
                // The MIME decoder skips characters outside the Base64 alphabet, and parse has
                // already turned '+' into a space, so a client must percent-encode '+' in voice; a
                // missing voice stores zero bytes.
                voices.put(fileId, Base64.getMimeDecoder().decode(p.getOrDefault("voice", "")));
                // The url is the GET voice/ path that handle serves from voices.
                return ok(new JSONObject().put("file_id", fileId).put("url", url() + "voice/" + fileId));
            }
            case "push/register":
                return ok(new JSONObject().put("push_token", pushTokens.computeIfAbsent(p.getOrDefault("device", ""), k -> hex(16))));
            default:
                return null;
        }
    }

    /**
     * Puts the user in users only; each caller files it in its own index.
     */
    private User newUser() {
        User u = new User();
        u.userid = String.valueOf(nextId++);
        users.put(u.userid, u);
        return u;
    }

    private JSONObject login(User u) throws Exception {
        // 16 random bytes give a 32-character token, replacing the user's previous one.
        u.token = hex(16);
        return new JSONObject().put("token", u.token).put("userid", u.userid);
    }

    /**
     * Returns null to let the user through; certification is checked before activation, and the
     * caller picks the error codes for its path.
     */
    private JSONObject gate(User u, int certificationCode, int activationCode) throws Exception {
        if (requireCertification && !u.certified) {
            return fail(certificationCode, "certification needed", new JSONObject().put("certification_flag", "1"));
        }
        if (requireActivation && !u.activated) {
            return fail(activationCode, "activation needed", new JSONObject().put("accountid", u.userid));
        }
        return null;
    }

    private User byToken(Map<String, String> p) {
        User u = users.get(p.get("userid"));
        // Null for an unknown userid, a user who has never logged in, or a token that is not the
        // current one.
        return u != null && u.token != null && u.token.equals(p.get("token")) ? u : null;
    }

    // Where a caller sends no userid (or an empty one, nobody logged in) there is nothing to check.
    private boolean checkToken(Map<String, String> p) {
        return p.getOrDefault("userid", "").isEmpty() || byToken(p) != null;
    }

    /**
     * Precedence is userid, then open_id, then device; when userid is present the other two are
     * ignored even if its token fails.
     */
    private User identity(Map<String, String> p) {
        if (!p.getOrDefault("userid", "").isEmpty()) {
            return byToken(p);
        }
        if (!p.getOrDefault("open_id", "").isEmpty()) {
            // A linear scan that matches the open id on any platform, and needs its current open
            // token.
            for (User u : openUsers.values()) {
                if (p.get("open_id").equals(u.openId) && u.openToken != null && u.openToken.equals(p.get("open_token"))) {
                    return u;
                }
            }
            return null;
        }
        return guests.get(p.getOrDefault("device", ""));
    }

    // An 18-character resident id: 17 digits and an ISO 7064 MOD 11-2 check character.
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight is 2 to the power 17 - i, mod 11: 131072 mod 11 = 7 for the first digit,
            // down to 2 for the seventeenth.
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The sum mod 11, 0 to 10, indexes the 11-character table; an 'x' check character counts
        // as 'X'.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private JSONObject order(Map<String, String> p) throws Exception {
        // "PD", the current milliseconds and 4 hex characters; the id only keys orders here.
        String orderId = "PD" + System.currentTimeMillis() + hex(2);
        orders.put(orderId, p);
        // A TreeMap sorts the keys, so the signed string runs appid, noncestr, package, partnerid,
        // prepayid, timestamp, each as key=value& before the final key=PAY_KEY.
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", APP_ID);
        pay.put("partnerid", PARTNER_ID);
        pay.put("prepayid", "wx" + hex(14));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", hex(16));
        // Seconds, not milliseconds.
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(PAY_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        // 16 digest bytes give 32 upper-case hex characters.
        for (byte b : md5) {
            sign.append(String.format("%02X", b));
        }
        JSONObject data = new JSONObject(pay);
        // The reply holds the six payment fields plus sign and order_id.
        return data.put("sign", sign.toString()).put("order_id", orderId);
    }

    private byte[] page(String name, Map<String, String> p) {
        // A page titled with the path after web/, listing every parameter in the order parse kept
        // them.
        StringBuilder html = new StringBuilder("<html><head><title>").append(name).append("</title></head><body><h1>")
                .append(name).append("</h1>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            html.append("<p>").append(e.getKey()).append(": ").append(e.getValue()).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject ok(Object data) throws Exception {
        return fail(0, "ok", data);
    }

    private static JSONObject fail(int code, String msg, Object data) throws Exception {
        // org.json drops a key put with null, so JSONObject.NULL keeps "data" in every reply.
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // Formatter treats a negative byte as unsigned, so -1 prints as "ff" and every byte as
            // two characters; hex(16) gives 32.
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /**
     * Null or empty input gives an empty map; with a repeated key the last value wins but keeps
     * the first position, e.g. "a=1&b&a=x%20y" gives {a="x y", b=""}.
     */
    private static Map<String, String> parse(String form) {
        Map<String, String> p = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return p;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder also turns '+' into a space, in keys and values alike.
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }
}
