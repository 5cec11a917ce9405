/*
 * Stand-in for the Tpxxhk backend's routes, served by BackendServer (see there): an in-memory store of
 * accounts, tokens, roles and orders, and the routes of activation, accounts and login. The screens'
 * routes are in TpxxhkScreenRoutes, which uses this store. Server switches that a real backend keeps in
 * its configuration are system properties "tpxxhk.<switch>" (the runner's "set", or a test, sets them).
 */
package com.belrevex.host;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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

    /** One account: its name, password, user id, login channel and binds (kind to value, e.g. "email"). */
    public static final class Account {
        public final String userId;
        volatile String name;
        volatile String password;
        public final String channel;
        final Map<String, String> binds = new ConcurrentHashMap<>();
        final Set<LocalDate> loginDays = ConcurrentHashMap.newKeySet();

        Account(String userId, String name, String password, String channel) {
            this.userId = userId;
            this.name = name;
            this.password = password;
            this.channel = channel;
        }

        public String name() {
            return name;
        }

        /** The bound value of a kind ("email", "mobile", "google", "facebook"), or null. */
        public String bind(String kind) {
            return binds.get(kind);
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

    /** Answers one request; route is the x-request header, params the form fields. */
    static String handle(String route, Map<String, String> params) {
        if (!signed(params)) {
            return reply(0, "sign error", null);
        }
        switch (String.valueOf(route)) {
            case "sdk/getSs": return switches();
            case "sdk/active": return active(params);
            case "sdk/getNameByDevice": return nameByDevice(params);
            case "sdk/register": return register(params);
            case "sdk/refreshToken": return refreshToken(params);
            case "sdk/tokensignin": return tokenSignIn(params);
            case "sdk/logout": return logout(params);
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

    /** sdk/getSs: the server's switches and page addresses. */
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
        return reply(1, "", data);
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
        String idToken = String.valueOf(params.get("id_token"));
        String key;
        if (CHANNEL_GOOGLE.equals(channel) && idToken.startsWith("google:")) {
            key = idToken.substring("google:".length());
        } else if (CHANNEL_FACEBOOK.equals(channel) && idToken.startsWith("facebook:")
                && idToken.substring("facebook:".length()).equals(userInfoId(params.get("user_info")))) {
            key = idToken.substring("facebook:".length());
        } else {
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
