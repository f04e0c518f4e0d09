/*
 * handle sends each GET to answerGet, with the query parameters and the yinli_sid cookie as the
 * session. A POST is M1-decoded first. An "update.down" request gets the raw resource bytes back,
 * not M1, and 404 if the file is unknown; any other POST goes to answerPost, keyed by its service
 * name or, failing that, the path. Login, SMS, quick registration, password change, ads, log
 * upload and identity checks need no session; every other service needs data.sid to name a live
 * session and otherwise answers code 11. All state is guarded by the instance lock, and start must
 * run before getDomain.
 */
package sdkserver;

import cn.zenvefen.sdk.codec.Base64;
import cn.zenvefen.sdk.codec.M1;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's sign-in and billing server (a plain stand-in, not the real server).
 * It listens on 127.0.0.1 at a free port and computes every answer from the request and its own
 * state: the games, accounts and resource files it was given, the sessions and SMS codes it
 * issued, and the orders, roles and log uploads it received. Answers have the form
 * {"code":..,"msg":..,"data":..}; code 1 is success. GETs under sdk.api/ answer plain JSON;
 * POSTs at domain + service are M1 bodies and are answered in M1.
 */
public class SdkServer implements HttpHandler {

    public static final int OK = 1;
    public static final int FAIL = -1;
    public static final int NO_SESSION = -2;
    public static final int NO_LOGIN = 11;
    public static final int SESSION_TIMEOUT = 3600;

    private HttpServer server;
    private final Random random = new Random();
    private int counter;

    private final Map<String, String[]> games = new HashMap<String, String[]>(); // key -> id, name
    private final Map<String, String> passwords = new HashMap<String, String>(); // account -> password
    private final Map<String, List<String>> subAccounts = new HashMap<String, List<String>>();
    private final Map<String, String> defaultSubAccount = new HashMap<String, String>();
    private final Map<String, String> mobiles = new HashMap<String, String>(); // mobile -> account
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // sid -> account
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final Set<String> gameOrderNos = new HashSet<String>();
    private final Map<String, JSONObject> roles = new HashMap<String, JSONObject>(); // sid/roleId -> role
    private final Map<String, String> verified = new HashMap<String, String>(); // uid -> realName
    private final Map<String, JSONArray> coupons = new HashMap<String, JSONArray>(); // account -> coupons
    private final Map<Integer, String> ads = new HashMap<Integer, String>();
    private final Map<String, byte[]> resources = new HashMap<String, byte[]>();
    private final List<String> logLines = new ArrayList<String>();

    public synchronized SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The SDK domain of this server, for the system property kusdk.domain. */
    public String getDomain() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void addGame(String gameKey, String gameId, String gameName) {
        games.put(gameKey, new String[] {gameId, gameName});
    }

    /** An account; with more than one sub account name, a login answers one sid per sub account. */
    public synchronized void addAccount(String account, String password, String... subAccountNames) {
        passwords.put(account, password);
        List<String> subs = new ArrayList<String>();
        for (String name : subAccountNames) {
            subs.add(name);
        }
        subAccounts.put(account, subs);
    }

    public synchronized void bindMobile(String mobile, String account) {
        mobiles.put(mobile, account);
    }

    public synchronized void addCoupon(String account, String couponId, int status, int amount) {
        JSONArray list = coupons.get(account);
        if (list == null) {
            list = new JSONArray();
            coupons.put(account, list);
        }
        list.put(json("id", couponId, "status", status, "amount", amount));
    }

    public synchronized void addAd(int msgId, String content) {
        ads.put(msgId, content);
    }

    public synchronized void addResource(String file, byte[] bytes) {
        resources.put(file, bytes);
    }

    /** A new session for the account, as the login page gets it. */
    public synchronized String issueSession(String account) {
        String sid = "sid" + (++counter) + Long.toHexString(random.nextLong());
        sessions.put(sid, account);
        return sid;
    }

    public synchronized void endSession(String sid) {
        sessions.remove(sid);
    }

    public synchronized boolean isLive(String sid) {
        return sid != null && sessions.containsKey(sid);
    }

    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized JSONObject getOrder(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized JSONObject getRole(String sid, String roleId) {
        return roles.get(sid + "/" + roleId);
    }

    public synchronized String getPassword(String account) {
        return passwords.get(account);
    }

    public synchronized List<String> getLogLines() {
        return new ArrayList<String>(logLines);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String cookieSid = parseCookies(exchange.getRequestHeaders().getFirst("Cookie")).get("yinli_sid");
                send(exchange, 200, answerGet(path, query, cookieSid).toString().getBytes("UTF-8"));
                return;
            }
            StringBuffer body = new StringBuffer();
            if (M1.decode(readAll(exchange.getRequestBody()), body) != 0) {
                send(exchange, 400, new byte[0]);
                return;
            }
            JSONObject request = new JSONObject(body.toString());
            JSONObject data = request.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            if ("update.down".equals(request.optString("service"))) {
                byte[] file = resource(data.optString("file"));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            JSONObject game = request.optJSONObject("game");
            JSONObject answer = answerPost(request.optString("service", path), data, game == null ? "" : game.optString("gameKey"));
            send(exchange, 200, M1.encode(answer.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private synchronized byte[] resource(String file) {
        return resources.get(file);
    }

    private synchronized JSONObject answerGet(String path, Map<String, String> q, String cookieSid) throws Exception {
        if ("sdk.api/gameInit".equals(path)) {
            String[] game = games.get(q.get("gameKey"));
            if (game == null) {
                return answer(FAIL, "游戏不存在", null);
            }
            return answer(OK, "ok", json("gameId", game[0], "gameName", game[1]));
        }
        if ("sdk.api/checkSession".equals(path)) {
            return isLive(q.get("sid")) ? answer(OK, "ok", null) : answer(NO_LOGIN, "会话已失效", null);
        }
        if ("sdk.api/createOrder".equals(path)) {
            if (!isLive(cookieSid)) {
                return answer(NO_SESSION, "未登录", null);
            }
            int cost = parseInt(q.get("productCost"));
            String gameOrderNo = q.get("gameOrderNo");
            if (!games.containsKey(q.get("gameKey")) || cost <= 0 || isBlank(gameOrderNo)
                    || isBlank(q.get("gameUid")) || isBlank(q.get("productName"))) {
                return answer(FAIL, "订单参数错误", null);
            }
            if (!gameOrderNos.add(gameOrderNo)) {
                return answer(FAIL, "游戏订单号重复", null);
            }
            String orderNo = "KU" + System.currentTimeMillis() + (++counter);
            JSONObject order = new JSONObject(q);
            order.put("account", sessions.get(cookieSid));
            orders.put(orderNo, order);
            return answer(OK, "ok", orderNo);
        }
        return answer(FAIL, "未知接口", null);
    }

    private synchronized JSONObject answerPost(String service, JSONObject data, String gameKey) throws Exception {
        String sid = data.optString("sid");
        String account = sessions.get(sid);
        if ("user.login".equals(service)) {
            return login(data, gameKey);
        } else if ("mobile.code.send".equals(service)) {
            String mobile = data.optString("mobile");
            if (!mobiles.containsKey(mobile)) {
                return answer(FAIL, "手机号未绑定", null);
            }
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return answer(OK, "验证码已发送", null);
        } else if ("user.qregister".equals(service)) {
            String newAccount = "ku" + (100000 + (++counter));
            String password = Long.toString(Math.abs(random.nextLong()) % 100000000L);
            addAccount(newAccount, password);
            return answer(OK, "ok", json("account", newAccount, "password", password));
        } else if ("update.pwd".equals(service)) {
            String target = data.optString("account");
            if (!passwords.containsKey(target) || !passwords.get(target).equals(data.optString("oldpwd"))) {
                return answer(FAIL, "原密码错误", null);
            }
            passwords.put(target, data.optString("newpwd"));
            return answer(OK, "密码已修改", null);
        } else if ("ad.get".equals(service)) {
            String ad = ads.get(data.optInt("msgId"));
            return ad == null ? answer(FAIL, "广告不存在", null) : answer(OK, "ok", json("msgId", data.optInt("msgId"), "content", ad));
        } else if ("system.sdklog".equals(service)) {
            String text = gunzip(Base64.decode(data.optString("content")));
            for (String line : text.split("\r\n")) {
                if (line.length() > 0) {
                    logLines.add(line);
                }
            }
            return answer(OK, "ok", null);
        } else if ("user.verify".equals(service)) {
            String idCard = data.optString("idCard");
            if (!idCard.matches("\\d{17}[\\dXx]") || isBlank(data.optString("realName"))) {
                return answer(FAIL, "身份信息有误", null);
            }
            verified.put(data.optString("account"), data.optString("realName"));
            return answer(OK, "认证成功", null);
        }
        if (account == null) {
            return answer(NO_LOGIN, "未登录", null);
        }
        if ("user.logout".equals(service)) {
            sessions.remove(sid);
            return answer(OK, "已退出", null);
        } else if ("user.refreshLogin".equals(service)) {
            sessions.remove(sid);
            return answer(OK, "ok", json("sid", issueSession(account), "timeout", SESSION_TIMEOUT));
        } else if ("user.messageInfo".equals(service)) {
            return answer(OK, "ok", json("msgs", new JSONArray()));
        } else if ("user.userInfo".equals(service)) {
            return answer(OK, "ok", json("uid", uid(account), "account", account, "realName", verified.get(uid(account))));
        } else if ("user.setLoginDefault".equals(service)) {
            String suid = data.optString("suid");
            if (!subAccounts.get(account).contains(suid)) {
                return answer(FAIL, "小号不存在", null);
            }
            defaultSubAccount.put(account, suid);
            return answer(OK, "ok", null);
        } else if ("user.couponList".equals(service) || "user.couponCount".equals(service)) {
            JSONArray all = coupons.containsKey(account) ? coupons.get(account) : new JSONArray();
            JSONArray matched = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("status") == data.optInt("status")) {
                    matched.put(all.getJSONObject(i));
                }
            }
            if ("user.couponCount".equals(service)) {
                return answer(OK, "ok", json("count", matched.length()));
            }
            JSONArray page = new JSONArray();
            int start = data.optInt("startNum");
            for (int i = start; i < matched.length() && i < start + data.optInt("limit"); i++) {
                page.put(matched.get(i));
            }
            return answer(OK, "ok", json("coupons", page));
        } else if ("pay.create".equals(service)) {
            if (data.optDouble("payAmount") <= 0) {
                return answer(FAIL, "支付金额错误", null);
            }
            String orderNo = "KU" + System.currentTimeMillis() + (++counter);
            orders.put(orderNo, data);
            return answer(OK, "ok", json("orderNo", orderNo, "payAmount", data.optDouble("payAmount")));
        } else if ("user.createRole".equals(service)) {
            roles.put(sid + "/" + data.optString("roleId"), json("roleId", data.optString("roleId"),
                    "roleName", data.optString("roleName"), "serviceArea", data.optString("serviceArea"), "level", "1"));
            return answer(OK, "角色已创建", null);
        } else if ("user.roleLevelChange".equals(service)) {
            JSONObject role = roles.get(sid + "/" + data.optString("roleId"));
            if (role == null) {
                return answer(FAIL, "角色不存在", null);
            }
            role.put("level", data.optString("level"));
            return answer(OK, "等级已更新", null);
        }
        return answer(FAIL, "未知接口", null);
    }

    private JSONObject login(JSONObject data, String gameKey) throws Exception {
        String name = data.optString("account");
        String secret = data.optString("password");
        String account;
        if (data.optInt("type") == 1) {
            account = mobiles.get(name);
            if (account == null || !secret.equals(smsCodes.get(name))) {
                return answer(FAIL, "验证码错误", null);
            }
            smsCodes.remove(name);
        } else {
            account = name;
            if (!passwords.containsKey(name) || !passwords.get(name).equals(secret)) {
                return answer(FAIL, "账号或密码错误", null);
            }
        }
        JSONObject result = json("uid", uid(account), "sid", issueSession(account), "timeout", SESSION_TIMEOUT,
                "gameName", games.containsKey(gameKey) ? games.get(gameKey)[1] : "", "verifyFlag", 1);
        List<String> subs = subAccounts.get(account);
        if (subs.size() > 1) {
            JSONArray suids = new JSONArray();
            for (String suid : subs) {
                suids.put(json("suid", suid, "sid", issueSession(account),
                        "loginDefault", suid.equals(defaultSubAccount.get(account)) ? 1 : 0));
            }
            result.put("suids", suids);
        }
        return answer(OK, "登录成功", result);
    }

    private static String uid(String account) {
        return "u" + Math.abs(account.hashCode());
    }

    private static JSONObject answer(int code, String msg, Object data) throws Exception {
        JSONObject answer = json("code", code, "msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> map = new HashMap<String, String>();
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static String gunzip(byte[] bytes) throws IOException {
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(bytes))), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
