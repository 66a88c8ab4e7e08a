// Stand-in for the game's account server the SDK posts to (accounts, links, codes, settings, agreements, products, orders).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small game server on 127.0.0.1 (port chosen at start). Every request is a form POST and every
 * answer a JSON object whose "result" is the server code (0 success) the SDK maps to an R_CODE.
 * State lives in memory only. Unknown paths answer 404.
 */
public class AccountServer {
    /** Platform name, form key of its user id, form key of its credential (null: none checked). */
    private static final String[][] PLATFORMS = {
            {"facebook", "facebook_uid", "facebook_token"}, {"twitter", "twitter_id", "twitter_authToken"},
            {"yostar", "yostar_uid", "yostar_token"}, {"google", "google_id", "google_idToken"},
            {"amazon", "amazon_uid", null}};

    private static class Account {
        String uid, token, channelId, birth = "", transcode = "";
        /** 0 while active; after user/destroy the millisecond deadline for user/reborn. */
        long rebornBefore;
        final Map<String, String> ids = new HashMap<>(), names = new HashMap<>();
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>(), byAccessToken = new HashMap<>(),
            byLink = new HashMap<>();
    /** Pending verification code per account name; yostar uid per account name; token per yostar uid. */
    private final Map<String, String> codes = new HashMap<>(), yostarUids = new HashMap<>(), yostarTokens = new HashMap<>();
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final List<Map<String, String>> products = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<String> primeOffers = Arrays.asList("prime_gem_pack", "prime_avatar_frame");
    private int nextUid = 100001, nextOrder = 1;
    /** How long a deleted account can be reborn. */
    public long rebornGraceMs = 7L * 24 * 3600 * 1000;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        settings.put("FACEBOOK_APPID", "fb-app-1001");
        settings.put("GOOGLE_CLIENT_ID", "google-client-1001.apps.example");
        settings.put("REMOTE_CONFIG", new ArrayList<>(Arrays.asList("welcome_text")));
        Map<String, String> adjust = new LinkedHashMap<>();
        adjust.put("login", "tok1");
        adjust.put("retention_2d", "tok2");
        adjust.put("retention_7d", "tok3");
        settings.put("ADJUST_EVENTTOKENS", adjust);
        settings.put("app_debug", 1);
        settings.put("IAP_MODE_DEBUG", true);
        settings.put("APP_AUKEY", "au-app-key-1001");
        settings.put("AGREEMENT_VERSION", "1");
        settings.put("AGREEMENT_URL", url() + "app/agreement");
        settings.put("LOCATION", "ja");
        settings.put("CUSTOMER_SERVICE", "");
        texts.put("AGREEMENT", "Terms of service, version 1.");
        texts.put("SHOP_AGREEMENT_1", "Act on Specified Commercial Transactions notice.");
        texts.put("SHOP_AGREEMENT_2", "Payment Services Act notice.");
        texts.put("SHOP_AGREEMENT_3", "Purchases by minors need a guardian's consent.");
        product("gem_60", "com.quadavio.game.gem60", "0.99", "USD");
        product("gem_300", "com.quadavio.game.gem300", "4.99", "USD");
        product("monthly_pass", "com.quadavio.game.monthly", "9.99", "USD");
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static AccountServer start() throws IOException {
        AccountServer s = new AccountServer();
        s.server.start();
        return s;
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The settings app/getSettings answers with; a test may change it. Empty: no "settings" key. */
    public Map<String, Object> settings() {
        return settings;
    }

    /** The verification code last sent to account and not yet used, or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** The state of an order: "created", "paid", or null when unknown. */
    public synchronized String orderState(String orderId) {
        Map<String, String> o = orders.get(orderId);
        return o == null ? null : o.get("state");
    }

    private void product(String id, String storeId, String price, String currency) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("productId", id);
        p.put("storeProductId", storeId);
        p.put("price", price);
        p.put("currency", currency);
        products.add(p);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = parse(body.toString(StandardCharsets.UTF_8.name()));
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path, form);
        }
        byte[] out = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static Map<String, Object> res(int code, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", code);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private Account newAccount(String channelId) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.token = newToken();
        a.channelId = channelId == null ? "" : channelId;
        accounts.put(a.uid, a);
        return a;
    }

    private Account byAccess(Map<String, String> p) {
        return byAccessToken.get(p.get("accessToken"));
    }

    private Account byUidToken(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        return a != null && a.token.equals(p.get("token")) ? a : null;
    }

    private void link(Account a, String platform, String id, String name) {
        String old = a.ids.put(platform, id);
        if (old != null) byLink.remove(platform + ":" + old);
        byLink.put(platform + ":" + id, a);
        if (name != null) a.names.put(platform, name);
    }

    private String name(Account a, String platform) {
        return a.names.getOrDefault(platform, "");
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        Account a;
        Map<String, String> order;
        switch (path) {
            case "app/client_info":
                return res(empty(p.get("info")) ? 1 : 0);
            case "app/getCode":
                return res(empty(p.get("type")) || empty(p.get("version")) ? 1 : 0);
            case "app/getSettings":
                return settings.isEmpty() ? new HashMap<>() : res(0, "settings", settings);
            case "app/agreement":
                return res(0, "version", settings.get("AGREEMENT_VERSION"), "url", settings.get("AGREEMENT_URL"), "text", texts.get("AGREEMENT"));
            case "app/shop_agreement":
                String text = texts.get(p.get("key"));
                return text == null ? res(1) : res(0, "text", text);
            case "user/push_token_submit":
                if ((a = byAccess(p)) == null) return res(1000);
                return res(0);
            case "user/create":
                // A new guest account on every call: the SDK asks only when it keeps no device pair
                // or the game wants a new guest (SDKLogin 0 with isNeedCreateNewDevice).
                if (empty(p.get("deviceId"))) return res(1);
                a = newAccount(p.get("channelId"));
                return res(0, "uid", a.uid, "token", a.token, "isNew", 1);
            case "user/login": {
                if ((a = byUidToken(p)) == null) return res(1);
                if (a.rebornBefore != 0) return res(5, "reborn_before_ms", String.valueOf(a.rebornBefore));
                String accessToken = newToken();
                byAccessToken.put(accessToken, a);
                return res(0, "accessToken", accessToken, "facebook_username", name(a, "facebook"),
                        "google_username", name(a, "google"), "twitter_username", name(a, "twitter"),
                        "yostar_username", name(a, "yostar"), "amazon_username", name(a, "amazon"),
                        "transcode", a.transcode, "channelId", a.channelId, "birth", a.birth);
            }
            case "user/birth_set":
                if ((a = byAccess(p)) == null) return res(1000);
                if (empty(p.get("birth"))) return res(1);
                a.birth = p.get("birth");
                return res(0);
            case "user/destroy":
                if ((a = byUidToken(p)) == null && (a = byAccess(p)) == null) return res(1);
                if (a.rebornBefore != 0) return res(2);
                a.rebornBefore = System.currentTimeMillis() + rebornGraceMs;
                return res(0);
            case "user/reborn":
                if ((a = byUidToken(p)) == null && (a = byAccess(p)) == null) return res(1);
                if (a.rebornBefore == 0) return res(2);
                if (a.rebornBefore < System.currentTimeMillis()) return res(1);
                a.rebornBefore = 0;
                return res(0);
            case "user/transcode_request":
                if ((a = byAccess(p)) == null) return res(1000);
                a.transcode = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase();
                return res(0, "transcode", a.transcode);
            case "user/transcode_verify":
                a = accounts.get(p.get("uid"));
                if (a == null || empty(a.transcode) || !a.transcode.equalsIgnoreCase(p.getOrDefault("transcode", ""))) return res(1);
                return res(0, "uid", a.uid, "token", a.token);
            case "account/yostar_auth_request":
                if (empty(p.get("account"))) return res(50003);
                codes.put(p.get("account"), digits(6));
                return res(0);
            case "account/yostar_auth_submit": {
                String account = p.get("account"), code = codes.get(account);
                if (code == null) return res(50004);
                if (!code.equals(p.get("code"))) return res(50016);
                codes.remove(account);
                String yostarUid = yostarUids.computeIfAbsent(account, k -> "Y" + digits(9));
                String yostarToken = newToken();
                yostarTokens.put(yostarUid, yostarToken);
                return res(0, "yostar_uid", yostarUid, "yostar_token", yostarToken, "yostar_account", account);
            }
            case "pay/get_product":
                if (byAccess(p) == null) return res(1000);
                return res(0, "products", products);
            case "pay/create_order": {
                if ((a = byAccess(p)) == null) return res(1000);
                Map<String, String> product = null;
                for (Map<String, String> candidate : products) {
                    if (candidate.get("productId").equals(p.get("productId"))) product = candidate;
                }
                if (product == null) return res(1);
                order = new HashMap<>(p);
                order.remove("accessToken");
                order.put("uid", a.uid);
                order.put("storeProductId", product.get("storeProductId"));
                order.put("state", "created");
                String orderId = "NV" + String.format("%08d", nextOrder++);
                orders.put(orderId, order);
                return res(0, "orderId", orderId);
            }
            case "pay/confirm_order":
                if ((order = orders.get(p.get("orderId"))) == null) return res(1);
                if (empty(p.get("receiptData"))) return res(2);
                order.put("state", "paid");
                order.put("receiptData", p.get("receiptData"));
                order.put("receiptInfo", p.get("receiptInfo"));
                return res(0);
            case "pay/set_order_meta":
                if ((order = orders.get(p.get("orderId"))) == null) return res(1);
                order.put("meta", p.get("msg"));
                return res(0);
            case "pay/server_to_server":
                if ((order = orders.get(p.get("orderId"))) == null) return res(1);
                if (!order.get("productId").equals(p.get("productId"))) return res(1);
                if (empty(p.get("purchaseToken"))) return res(2);
                order.put("purchaseToken", p.get("purchaseToken"));
                return res(0);
            case "pay/prime_offers":
                return empty(p.get("clientId")) ? res(1) : res(0, "offer_ids", primeOffers);
            default:
                return platform(path, p);
        }
    }

    /**
     * user/{platform}_createlogin, _re_link, _link and _unlink. Codes: 1 platform account held by
     * another account (link, re_link) or not linked here (unlink); 2 missing id or credential (a
     * yostar token must be the one auth_submit handed out); 3 wrong uid/token (re_link); 5 account
     * deleted; 1000 unknown access token.
     */
    private Map<String, Object> platform(String path, Map<String, String> p) {
        for (String[] pl : PLATFORMS) {
            String platform = pl[0];
            if (!path.startsWith("user/" + platform + "_")) continue;
            String op = path.substring(6 + platform.length()), id = p.get(pl[1]), name = p.get(platform + "_username");
            boolean valid = !empty(id) && (pl[2] == null
                    || (platform.equals("yostar") ? p.getOrDefault(pl[2], "").equals(yostarTokens.get(id)) : !empty(p.get(pl[2]))));
            Account owner = byLink.get(platform + ":" + id), a;
            switch (op) {
                case "createlogin":
                    if (!valid) return res(2);
                    boolean isNew = owner == null;
                    if (isNew) owner = newAccount(p.get("channelId"));
                    link(owner, platform, id, name);
                    return res(0, "uid", owner.uid, "token", owner.token, "isNew", isNew ? 1 : 0);
                case "re_link":
                case "link":
                    boolean re = op.equals("re_link");
                    a = re ? byUidToken(p) : byAccess(p);
                    if (a == null) return res(re ? 3 : 1000);
                    if (a.rebornBefore != 0) return res(5);
                    if (!valid) return res(2);
                    if (owner != null && owner != a) return res(1);
                    link(a, platform, id, name);
                    return re ? res(0, "uid", a.uid, "token", a.token) : res(0);
                case "unlink":
                    if ((a = byAccess(p)) == null) return res(1000);
                    if (!valid) return res(2);
                    if (owner != a) return res(1);
                    a.ids.remove(platform);
                    a.names.remove(platform);
                    byLink.remove(platform + ":" + id);
                    return res(0);
                default:
                    return null;
            }
        }
        return null;
    }
}
