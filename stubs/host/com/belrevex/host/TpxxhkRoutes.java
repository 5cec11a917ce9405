/*
 * Stand-in for the Tpxxhk backend's routes, served by BackendServer (see there): an in-memory store of
 * accounts, tokens, roles and orders, and the routes of activation, accounts and login. The screens'
 * routes are in TpxxhkScreenRoutes, which uses this store. Server switches that a real backend keeps in
 * its configuration are system properties "tpxxhk.<switch>" (the runner's "set", or a test, sets them).
 */
package com.belrevex.host;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TpxxhkRoutes {
    /** A token lives a week, in seconds; the SDK logs in from its cache while it has more than a day left. */
    static final long TOKEN_LIFETIME = 7 * 24 * 3600;
    static final String CHANNEL_GOOGLE = "1";
    static final String CHANNEL_FACEBOOK = "2";
    static final String CHANNEL_ACCOUNT = "3";
    static final String CHANNEL_GUEST = "4";

    private static final Gson GSON = new Gson();
    private static final AtomicInteger NEXT_USER = new AtomicInteger(100000);
    private static final Map<String, Account> ACCOUNTS_BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS_BY_ID = new ConcurrentHashMap<>();
    private static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();
    /** Guest account name per device id. */
    private static final Map<String, String> DEVICE_GUESTS = new ConcurrentHashMap<>();
    /** Devices that reported their activation (sdk/active), with the advertising id they sent. */
    static final Map<String, String> ACTIVATED_DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, Role> ROLES = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Google Play order ids already verified, so that no purchase pays twice. */
    private static final Set<String> VERIFIED_PURCHASES = ConcurrentHashMap.newKeySet();
    /** The game's products and their prices in USD; "tpxxhk.price.<product id>" adds or changes one. */
    private static final Map<String, String> PRICES = new ConcurrentHashMap<>(Map.of("com.belrevex.gold60", "6.00"));
    /** Errors the SDK reported (sdk/getAndroidError). */
    static final List<String> CLIENT_ERRORS = new CopyOnWriteArrayList<>();

    /** One account: its name, password, user id, login channel and binds (kind to value, e.g. "email"). */
    public static final class Account {
        public final String userId;
        volatile String name;
        volatile String password;
        public final String channel;
        final Map<String, String> binds = new ConcurrentHashMap<>();
        final Set<LocalDate> loginDays = ConcurrentHashMap.newKeySet();
        /** Platform coins, one coin a US cent. */
        volatile int coins;
        volatile String pushToken;
        /** The language of the account's latest request, for its messages. */
        volatile String language;
        /** The account's gift code of the gift bag, made when the gift bag is first shown. */
        volatile String giftCode;

        Account(String userId, String name, String password, String channel) {
            this.userId = userId;
            this.name = name;
            this.password = password;
            this.channel = channel;
        }

        public String name() {
            return name;
        }

        public int coins() {
            return coins;
        }

        public String pushToken() {
            return pushToken;
        }

        public String language() {
            return language;
        }

        /** The bound value of a kind ("email", "mobile", "google", "facebook"), or null. */
        public String bind(String kind) {
            return binds.get(kind);
        }
    }

    /** A game role of an account on a game server, as last reported, and how often it entered the server. */
    public static final class Role {
        public final String userId;
        public final String serverId;
        public final String roleId;
        public volatile String roleName;
        public volatile String roleLevel;
        public volatile int serverLogins;

        Role(String userId, String serverId, String roleId) {
            this.userId = userId;
            this.serverId = serverId;
            this.roleId = roleId;
        }
    }

    /** An order: whose, which product at which price (USD), its pay token, and its status. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String productId;
        public final String price;
        final String payToken;
        final String roleId;
        final String extension;
        /** "unpaid", "paid" (Google purchase verified or coins paid) or "refunded". */
        public volatile String status = "unpaid";

        Order(String orderId, String userId, String productId, String price, String roleId, String extension) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
            this.price = price;
            this.payToken = UUID.randomUUID().toString();
            this.roleId = roleId;
            this.extension = extension;
        }
    }

    /** An issued token: whose it is and when it expires (epoch seconds). */
    static final class Token {
        final String value;
        final String userId;
        final long expire;

        Token(String value, String userId, long expire) {
            this.value = value;
            this.userId = userId;
            this.expire = expire;
        }
    }

    private TpxxhkRoutes() {
    }

    /**
     * Answers one request; route is the x-request header, params the form fields. Switches: errors.ROUTE N
     * fails the route's next N requests (HTTP 500); garbled ROUTE makes the route answer a page, not JSON.
     */
    static String handle(String route, Map<String, String> params) {
        if (!signed(params)) {
            return reply(0, "sign error", null);
        }
        int errors = Integer.parseInt(setting("errors." + route, "0"));
        if (errors > 0) {
            System.setProperty("tpxxhk.errors." + route, String.valueOf(errors - 1));
            throw new IllegalStateException(route + " is down");
        }
        if (String.valueOf(route).equals(setting("garbled", ""))) {
            return "<html><body>Bad Gateway</body></html>";
        }
        Account caller = accountByToken(params.get("token"));
        if (caller != null && !empty(params.get("language"))) {
            caller.language = params.get("language");
        }
        switch (String.valueOf(route)) {
            case "sdk/getSs": return switches();
            case "sdk/active": return active(params);
            case "sdk/getNameByDevice": return nameByDevice(params);
            case "sdk/register": return register(params);
            case "sdk/refreshToken": return refreshToken(params);
            case "sdk/tokensignin": return tokenSignIn(params);
            case "sdk/logout": return logout(params);
            case "sdk/updateGameUserInfo": return role(params, false);
            case "sdk/serverLogin": return role(params, true);
            case "sdk/discountPop": return discountPop(params);
            case "purchase/orderCheckPay": return orderCheckPay(params);
            case "PlatformCoin/getSwitch": return payType(params);
            case "PlatformCoin/getCoinInfo": return coinInfo(params);
            case "PlatformCoin/coinConfirmPop": return coinConfirmPop(params);
            case "PlatformCoin/coinGuidePop": return coinGuidePop(params);
            case "PlatformCoin/coinConfirmPay": return coinConfirmPay(params);
            case "purchase/googlePayVerify": return googlePayVerify(params);
            case "sdk/iosComment": return giftBag(params);
            case "sdk/androidComment": return rating(params);
            case "sdk/getBindMobilePopupConf": return bindMobilePopup(params);
            case "sdk/rPCg": return refundCheck(params);
            case "sdk/upPushData": return pushToken(params);
            case "sdk/getAndroidError": return clientError(params);
            default: return TpxxhkScreenRoutes.handle(route, params);
        }
    }

    // ---------------------------------------------------------------- store

    /** Creates an account with a new user id, or gives null when the name is taken. */
    static Account createAccount(String name, String password, String channel) {
        Account account = new Account(String.valueOf(NEXT_USER.incrementAndGet()), name, password, channel);
        if (ACCOUNTS_BY_NAME.putIfAbsent(name, account) != null) {
            return null;
        }
        ACCOUNTS_BY_ID.put(account.userId, account);
        return account;
    }

    /** The account of this name, or null. */
    public static Account accountByName(String name) {
        return name == null ? null : ACCOUNTS_BY_NAME.get(name);
    }

    /** The account of this user id, or null. */
    public static Account accountById(String userId) {
        return userId == null ? null : ACCOUNTS_BY_ID.get(userId);
    }

    /** The account with this name and password, or null when either does not match. */
    static Account checkPassword(String name, String password) {
        Account account = accountByName(name);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** Gives the account a new name and password (a bind to a platform account); false when the name is taken. */
    static synchronized boolean rename(Account account, String name, String password) {
        if (!name.equals(account.name) && ACCOUNTS_BY_NAME.putIfAbsent(name, account) != null) {
            return false;
        }
        ACCOUNTS_BY_NAME.remove(account.name, account);
        ACCOUNTS_BY_NAME.put(name, account);
        account.name = name;
        account.password = password;
        return true;
    }

    /** Changes the password of the account. */
    static void setPassword(Account account, String password) {
        account.password = password;
    }

    /** Stores a bind of the account (kind "email", "mobile", "google", "facebook" to its value). */
    static void bind(Account account, String kind, String value) {
        account.binds.put(kind, value);
    }

    /** The account that has bound this value under this kind, or null. */
    static Account accountByBind(String kind, String value) {
        for (Account account : ACCOUNTS_BY_ID.values()) {
            if (value != null && value.equals(account.binds.get(kind))) {
                return account;
            }
        }
        return null;
    }

    /** Issues a new token for the account, valid for TOKEN_LIFETIME, and counts today as a login day. */
    static Token issueToken(Account account) {
        Token token = new Token(UUID.randomUUID().toString().replace("-", ""), account.userId,
                System.currentTimeMillis() / 1000 + TOKEN_LIFETIME);
        TOKENS.put(token.value, token);
        account.loginDays.add(LocalDate.now());
        return token;
    }

    /** The account a token belongs to, or null when the token is unknown, revoked or expired. */
    static Account accountByToken(String token) {
        Token issued = token == null ? null : TOKENS.get(token);
        if (issued == null || issued.expire <= System.currentTimeMillis() / 1000) {
            return null;
        }
        return accountById(issued.userId);
    }

    /** Revokes a token; it no longer opens the account. */
    static void revokeToken(String token) {
        if (token != null) {
            TOKENS.remove(token);
        }
    }

    /** Stores a role's report: its name and level, and one more entry to its server when entering it. */
    static Role reportRole(Account account, String serverId, String roleId, String roleName, String roleLevel, boolean entersServer) {
        Role role = ROLES.computeIfAbsent(account.userId + "/" + serverId + "/" + roleId, key -> new Role(account.userId, serverId, roleId));
        role.roleName = roleName;
        role.roleLevel = roleLevel;
        if (entersServer) {
            role.serverLogins++;
        }
        return role;
    }

    /** The role of this account on this server, or null. */
    public static Role role(String userId, String serverId, String roleId) {
        return ROLES.get(userId + "/" + serverId + "/" + roleId);
    }

    /** The price of a product in USD, or null when the game does not sell it. */
    static String price(String productId) {
        return System.getProperty("tpxxhk.price." + productId, productId == null ? null : PRICES.get(productId));
    }

    /** Creates an unpaid order of the account for a product at its price, or gives null for an unknown product. */
    static Order createOrder(Account account, String productId, String roleId, String extension) {
        String price = price(productId);
        if (price == null) {
            return null;
        }
        Order order = new Order("T" + System.currentTimeMillis() + (int) (Math.random() * 1000), account.userId, productId, price, roleId, extension);
        ORDERS.put(order.orderId, order);
        return order;
    }

    /** The order of this id, or null. */
    public static Order order(String orderId) {
        return orderId == null ? null : ORDERS.get(orderId);
    }

    /** How many orders of the account are paid. */
    static int paidOrders(String userId) {
        return (int) ORDERS.values().stream().filter(order -> order.userId.equals(userId) && "paid".equals(order.status)).count();
    }

    /** Takes the order's price in coins from its account and marks it paid; false when the coins do not reach. */
    static boolean payWithCoins(Account account, Order order) {
        int cost = coins(order.price);
        synchronized (account) {
            if (account.coins < cost || !"unpaid".equals(order.status)) {
                return false;
            }
            account.coins -= cost;
            order.status = "paid";
            return true;
        }
    }

    /** A price in USD as coins (cents). */
    static int coins(String price) {
        return new BigDecimal(price).movePointRight(2).intValue();
    }

    /** The account's gift code of the gift bag, made on first use. */
    static synchronized String giftCode(Account account) {
        if (account.giftCode == null) {
            account.giftCode = "GIFT" + account.userId + UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        }
        return account.giftCode;
    }

    /** A reply in the SDK's shape: {"code":..,"msg":..,"data":..}, code 1 meaning success. */
    static String reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data == null ? new LinkedHashMap<>() : data);
        return GSON.toJson(reply);
    }

    /** The login reply (the SDK's UserRecord) of an account with a freshly issued token. */
    static String userRecord(Account account, boolean newUser) {
        Token token = issueToken(account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token.value);
        data.put("user_id", account.userId);
        data.put("token_expire", token.expire);
        data.put("name", account.name);
        data.put("login_channel", account.channel);
        data.put("login_day", account.loginDays.size());
        data.put("new_user_flag", newUser ? 1 : 0);
        data.put("show_guide", "1".equals(setting("show_guide", "0")) ? 1 : 0);
        data.put("do_update", setting("force_update", "0"));
        data.put("guide_image_url", BASE_URL + "pages/update.png");
        data.put("update_url", BASE_URL + "pages/update");
        return reply(1, "", data);
    }

    /** A server switch: system property "tpxxhk.<name>", else the default. */
    static String setting(String name, String defaultValue) {
        return System.getProperty("tpxxhk." + name, defaultValue);
    }

    /** The MD5 digest in lower-case hex, as the SDK signs with. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the request carries the SDK's signature: vsign = MD5(vtimestamp + vrand). */
    private static boolean signed(Map<String, String> params) {
        String sign = params.get("vsign");
        return sign != null && sign.equals(md5(params.get("vtimestamp") + params.get("vrand")));
    }

    private static final String BASE_URL = "http://127.0.0.1:" + BackendServer.PORT + "/";

    // ---------------------------------------------------------------- activation

    /** sdk/getSs: the server's switches and page addresses; code 1, or the switch active_code (0 refuses the activation). */
    private static String switches() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("float_switch", Integer.parseInt(setting("float_switch", "1")));
        data.put("login_type", Integer.parseInt(setting("login_type", "0")));
        data.put("init_data", 1);
        data.put("adjust_switch", 1);
        data.put("adjust_pay_token", "pay001");
        data.put("notice_url", setting("notice_url", ""));
        data.put("notice_switch", setting("notice_url", "").isEmpty() ? 0 : 1);
        data.put("workorder_url", BASE_URL + "pages/workorder?from=sdk");
        data.put("privacy_url", BASE_URL + "pages/privacy");
        data.put("protocol_url", BASE_URL + "pages/protocol");
        data.put("vip_center_url", BASE_URL + "pages/vip");
        data.put("recharge_url", BASE_URL + "pages/recharge");
        return reply(Integer.parseInt(setting("active_code", "1")), "", data);
    }

    /** sdk/active: records the device's activation. */
    private static String active(Map<String, String> params) {
        ACTIVATED_DEVICES.put(String.valueOf(params.get("device_id")), String.valueOf(params.get("google_adid")));
        return reply(1, "", null);
    }

    // ---------------------------------------------------------------- accounts and login

    /** sdk/getNameByDevice: the device's guest name, a new free one when it has none. */
    private static String nameByDevice(Map<String, String> params) {
        String device = params.get("device_id");
        String name = empty(device) ? null : DEVICE_GUESTS.get(device);
        while (name == null || accountByName(name) != null && !name.equals(DEVICE_GUESTS.get(device))) {
            name = "G" + (100000 + (int) (Math.random() * 900000));
        }
        return reply(1, "", name);
    }

    /** sdk/register: a new account (channel 3) or guest (channel 4); a guest's own name and password log in again. */
    private static String register(Map<String, String> params) {
        String name = params.get("name");
        String password = params.get("password");
        String channel = CHANNEL_GUEST.equals(params.get("channel_id")) ? CHANNEL_GUEST : CHANNEL_ACCOUNT;
        if (empty(name) || empty(password)) {
            return reply(0, "Account and password are required", null);
        }
        if (!password.equals(params.get("password_2"))) {
            return reply(0, "The passwords do not match", null);
        }
        Account account = createAccount(name, password, channel);
        boolean newUser = account != null;
        if (account == null) {
            account = checkPassword(name, password);
            if (account == null || !CHANNEL_GUEST.equals(channel) || !CHANNEL_GUEST.equals(account.channel)) {
                return reply(0, "The account already exists", null);
            }
        }
        if (CHANNEL_GUEST.equals(channel) && !empty(params.get("device_id"))) {
            DEVICE_GUESTS.put(params.get("device_id"), name);
        }
        return userRecord(account, newUser);
    }

    /** sdk/refreshToken: a new token for a valid token of this user; the old one is revoked. */
    private static String refreshToken(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null || !account.userId.equals(params.get("user_id"))) {
            return reply(0, "Please log in again", null);
        }
        revokeToken(params.get("token"));
        return userRecord(account, false);
    }

    /** sdk/tokensignin: Google (channel 1) or Facebook (channel 2) sign-in, creating the account on first use. */
    private static String tokenSignIn(Map<String, String> params) {
        String channel = params.get("channel_id");
        String key = signInKey(channel, params.get("id_token"), params.get("user_info"));
        if (key == null) {
            return reply(0, "The sign-in could not be verified", null);
        }
        String kind = CHANNEL_GOOGLE.equals(channel) ? "google" : "facebook";
        Account account = accountByBind(kind, key);
        boolean newUser = account == null;
        if (newUser) {
            String name = kind + "_" + key;
            account = createAccount(name, empty(params.get("password")) ? UUID.randomUUID().toString() : params.get("password"), channel);
            if (account == null) {
                return reply(0, "The account already exists", null);
            }
            bind(account, kind, key);
        }
        return userRecord(account, newUser);
    }

    /** sdk/logout: revokes the token. */
    private static String logout(Map<String, String> params) {
        if (accountByToken(params.get("token")) == null) {
            return reply(0, "Not logged in", null);
        }
        revokeToken(params.get("token"));
        return reply(1, "", null);
    }

    // ---------------------------------------------------------------- roles and servers

    /** sdk/updateGameUserInfo and sdk/serverLogin (signed with sid, role_id and role_name): stores the role. */
    private static String role(Map<String, String> params, boolean entersServer) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        if (entersServer && !md5("sid=" + params.get("sid") + "&role_id=" + params.get("role_id") + "&role_name="
                + params.get("role_name") + "||SIGN_SALT_PLACEHOLDER").equals(params.get("sign"))) {
            return reply(0, "sign error", null);
        }
        reportRole(account, params.get("sid"), params.get("role_id"), params.get("role_name"), params.get("role_level"), entersServer);
        return reply(1, "", null);
    }

    // ---------------------------------------------------------------- pay

    /** sdk/discountPop: whether the offline-pay dialog shows instead of the payment (switch tpxxhk.offline_pay). */
    private static String discountPop(Map<String, String> params) {
        if (accountByToken(params.get("token")) == null) {
            return reply(0, "Please log in again", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean offline = "1".equals(setting("offline_pay", "0"));
        data.put("is_show", offline ? 1 : 0);
        if (offline) {
            data.put("go_away_url", BASE_URL + "pages/offline-pay");
            data.put("bg_img", "");
            data.put("l_icon", "");
            data.put("close_icon", "");
        }
        return reply(1, "", data);
    }

    /** purchase/orderCheckPay: an unpaid order of the logged-in user at the product's price. */
    private static String orderCheckPay(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null || !account.userId.equals(params.get("user_id"))) {
            return reply(0, "Please log in again", null);
        }
        Order order = createOrder(account, params.get("product_id"), params.get("role_id"), params.get("extension"));
        if (order == null) {
            return reply(0, "Unknown product " + params.get("product_id"), null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("pay_token", order.payToken);
        data.put("product_price", order.price);
        data.put("first_pay", paidOrders(account.userId) == 0 ? 1 : 0);
        return reply(1, "", data);
    }

    /** PlatformCoin/getSwitch: how an order is paid, 1 Google Play, 2 platform coins (switch tpxxhk.pay_type). */
    private static String payType(Map<String, String> params) {
        if (order(params.get("order_id")) == null) {
            return reply(0, "Unknown order", null);
        }
        return reply(1, "", Map.of("type", Integer.parseInt(setting("pay_type", "1"))));
    }

    /** PlatformCoin/getCoinInfo: 1 the coins pay the order, 2 they do not, 3 the order is not open. */
    private static String coinInfo(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        Order order = order(params.get("order_id"));
        if (account == null || order == null || !order.userId.equals(account.userId)) {
            return reply(0, "Unknown order", null);
        }
        int status = !"unpaid".equals(order.status) ? 3 : account.coins >= coins(order.price) ? 1 : 2;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("coins", account.coins);
        data.put("cost", coins(order.price));
        return reply(1, "", data);
    }

    /** PlatformCoin/coinConfirmPop: the coin confirm dialog's pictures and link. */
    private static String coinConfirmPop(Map<String, String> params) {
        if (order(params.get("order_id")) == null) {
            return reply(0, "Unknown order", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"background_url", "icon_url", "close_icon_url", "right_icon_url", "left_icon_url"}) {
            data.put(key, "");
        }
        data.put("right_icon_link", BASE_URL + "pages/coins");
        return reply(1, "", data);
    }

    /** PlatformCoin/coinGuidePop: the guide to buying coins. */
    private static String coinGuidePop(Map<String, String> params) {
        if (order(params.get("order_id")) == null) {
            return reply(0, "Unknown order", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("confirm_image_url", "");
        data.put("guide_image_url", "");
        data.put("link_url", BASE_URL + "pages/coins");
        return reply(1, "", data);
    }

    /** PlatformCoin/coinConfirmPay: pays the order with the user's coins. */
    private static String coinConfirmPay(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        Order order = order(params.get("order_id"));
        if (account == null || order == null || !order.userId.equals(account.userId) || !order.payToken.equals(params.get("order_token"))) {
            return reply(0, "Unknown order", null);
        }
        if (!payWithCoins(account, order)) {
            return reply(0, "Not enough coins", null);
        }
        return reply(1, "", Map.of("order_id", order.orderId, "coins", account.coins));
    }

    /** purchase/googlePayVerify: a Play purchase of the order's product, with the role's consumer data, pays the order once. */
    private static String googlePayVerify(Map<String, String> params) {
        Map<?, ?> purchase;
        try {
            purchase = GSON.fromJson(params.get("inapp_purchase_data"), Map.class);
            GSON.fromJson(params.get("consumer_data"), Map.class);
        } catch (RuntimeException e) {
            purchase = null;
        }
        Order order = null;
        for (Order each : ORDERS.values()) {
            order = each.payToken.equals(params.get("developer_payload")) ? each : order;
        }
        if (purchase == null || order == null || !order.productId.equals(purchase.get("productId"))
                || !Double.valueOf(0).equals(purchase.get("purchaseState"))) {
            return reply(0, "The purchase could not be verified", null);
        }
        synchronized (order) {
            if (!"unpaid".equals(order.status) || !VERIFIED_PURCHASES.add(String.valueOf(purchase.get("orderId")))) {
                return reply(0, "The purchase was verified already", null);
            }
            order.status = "paid";
        }
        int paid = paidOrders(order.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("pay_three", paid >= 3 ? 1 : 0);
        data.put("user_purchase_3", paid == 3 ? 1 : 0);
        return reply(1, "", data);
    }

    // ---------------------------------------------------------------- after login

    /** sdk/iosComment: the gift bag (switch tpxxhk.gift_bag), with the account's gift code. */
    private static String giftBag(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_show", setting("gift_bag", "1"));
        data.put("is_reset", "0");
        data.put("show_num", "3");
        data.put("show_time", "30");
        data.put("image_url", "");
        data.put("after_image_url", "");
        data.put("url", BASE_URL + "pages/gift");
        data.put("copy_text", giftCode(account));
        data.put("code", giftCode(account));
        data.put("hint_text", "Gift code copied");
        data.put("after_hide", "10");
        data.put("remark_text", "Rate the game to get your gift code");
        return reply(1, "", data);
    }

    /** sdk/androidComment: the rating screen (switch tpxxhk.rating). */
    private static String rating(Map<String, String> params) {
        if (accountByToken(params.get("token")) == null) {
            return reply(0, "Please log in again", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_open", setting("rating", "0"));
        data.put("day", "1");
        data.put("repeat", "0");
        data.put("delay_show", "0");
        data.put("close_mode", 0);
        data.put("content_type", 0);
        data.put("comment_type", "1");
        data.put("url", BASE_URL + "pages/store");
        data.put("first_image", "");
        data.put("bg_image_url", "");
        data.put("second_image_url", "");
        data.put("copy_text", "Thanks for your rating");
        data.put("copy_content", "A great game");
        data.put("display_text", "A great game");
        data.put("copy_background_url", "");
        return reply(1, "", data);
    }

    /** sdk/getBindMobilePopupConf: the bind-phone reminder for an account without a mobile (switch tpxxhk.bind_mobile_popup). */
    private static String bindMobilePopup(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        boolean bound = account.bind("mobile") != null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_bind", !bound && "1".equals(setting("bind_mobile_popup", "0")) ? 1 : 0);
        data.put("status", bound ? 1 : 0);
        data.put("get_gift_type", 0);
        data.put("interval_day", 3);
        return reply(1, "", data);
    }

    /** sdk/rPCg: the refund notice, for a user with a refunded order. */
    private static String refundCheck(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        boolean refunded = ORDERS.values().stream().anyMatch(order -> order.userId.equals(account.userId) && "refunded".equals(order.status));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("service_flag", refunded ? 1 : 0);
        data.put("close_flag", refunded ? 1 : 0);
        data.put("title", "Refund notice");
        data.put("content", "A payment of this account was refunded. Please contact customer service.");
        data.put("service_url", BASE_URL + "pages/workorder?from=refund");
        data.put("service_visible", 1);
        data.put("countdown_seconds", 5);
        return reply(1, "", data);
    }

    /** sdk/upPushData: stores the account's push token. */
    private static String pushToken(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        account.pushToken = params.get("firebase_token");
        return reply(1, "", null);
    }

    /** sdk/getAndroidError: records an error the SDK reports. */
    private static String clientError(Map<String, String> params) {
        CLIENT_ERRORS.add(params.get("error_type") + ": " + params.get("error"));
        System.out.println("Tpxxhk client error " + params.get("error_type") + ": " + params.get("error"));
        return reply(1, "", null);
    }

    /** The Google e-mail (channel 1) or Facebook user id (channel 2) that a sign-in's id token proves, or null. */
    static String signInKey(String channel, String idToken, String userInfo) {
        String token = String.valueOf(idToken);
        if (CHANNEL_GOOGLE.equals(channel) && token.startsWith("google:")) {
            return token.substring("google:".length());
        }
        if (CHANNEL_FACEBOOK.equals(channel) && token.startsWith("facebook:")
                && token.substring("facebook:".length()).equals(userInfoId(userInfo))) {
            return token.substring("facebook:".length());
        }
        return null;
    }

    /** The "id" of a Facebook user_info JSON, or null. */
    private static String userInfoId(String userInfo) {
        try {
            Object id = GSON.fromJson(userInfo, Map.class).get("id");
            return id == null ? null : id.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether a form value is missing: absent, empty, or the "null" the SDK sends for it. */
    static boolean empty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }
}
