/*
 * Stand-in for the MK backend's /api.php methods, served by BackendServer (see there). In memory:
 * it checks each request's sign with the game's api key, keeps accounts, tokens, phone codes
 * (sent through BackendServer.sendCode), roles, heartbeats and orders. The payment service is
 * not rebuilt: an order stays pending (status 1) until test code marks it paid
 * (PaymentTestSwitch among the tests).
 * Settings (system properties, read on each request): mk.forceUpdate=true asks for an update at
 * init; mk.loginAuthType / mk.orderAuthType = 2 or 3 ask unverified users for their real name at
 * login / before paying; mk.payWay = 2 (pay screen, default) or 3 (web page).
 */
package com.belrevex.host;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MkRoutes {
    /** The example game's cp id and api key, as the MK console would have issued them. */
    public static final int CP_ID = 1001;
    public static final String API_KEY = "mk-example-api-key";

    /** Every heartbeat, as "userId roleId roleName serverId". */
    public static final List<String> HEARTBEATS = new CopyOnWriteArrayList<>();
    /** The last role each user reported, by username. */
    public static final Map<String, Map<String, String>> ROLES = new LinkedHashMap<>();
    /** Devices that reported their install, by devId. */
    public static final List<String> INSTALLS = new CopyOnWriteArrayList<>();

    private static final Map<String, String> API_KEYS = Map.of(String.valueOf(CP_ID), API_KEY);
    private static final Map<String, Account> BY_NAME = new LinkedHashMap<>();
    private static final Map<String, Account> BY_PHONE = new LinkedHashMap<>();
    private static final Map<String, Account> BY_TOKEN = new LinkedHashMap<>();
    /** The account last signed in on each device (devId and androidId). */
    private static final Map<String, Account> BY_DEVICE = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new LinkedHashMap<>();
    static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static int nextUserId = 10001;
    private static int nextOrderId = 1;

    private static final class Account {
        String userId;
        String username;
        String password;
        String phone = "";
        String idName;
        String token;
        String accessToken;
    }

    static final class Order {
        String orderId;
        String userId;
        int status = 1;
    }

    private MkRoutes() {
    }

    /** Answers one request; params are the form fields, with the method among them. */
    static synchronized String handle(Map<String, String> params) {
        String apiKey = API_KEYS.get(params.get("gameId"));
        if (apiKey == null) {
            return fail("游戏不存在");
        }
        if (!sign(params, apiKey).equals(params.get("sign"))) {
            return fail("签名错误");
        }
        String method = String.valueOf(params.get("method"));
        Account user = BY_TOKEN.get(params.get("token"));
        switch (method) {
            case "init":
                return ok(Map.of("initType", 1, "version", Map.of(
                        "_versionStatus", Boolean.getBoolean("mk.forceUpdate") ? 1 : 0,
                        "_downloadUrl", "http://127.0.0.1:" + BackendServer.PORT + "/download")));
            case "install":
                INSTALLS.add(params.get("devId"));
                return ok(Map.of());
            case "login":
                return login(params);
            case "register":
                return register(params);
            case "getVerifyCode":
                return sendVerifyCode(params, user);
            case "bindPhoneVerifyCode":
                if (user == null) {
                    return fail("请先登录");
                }
                if (BY_PHONE.containsKey(params.get("phoneNumber"))) {
                    return fail("手机号已绑定");
                }
                if (!useCode(3, params, true)) {
                    return fail("验证码错误");
                }
                BY_PHONE.remove(user.phone);
                user.phone = params.get("phoneNumber");
                BY_PHONE.put(user.phone, user);
                return ok(Map.of());
            case "resetPasswordVerifyCode":
                return useCode(2, params, false) ? ok(Map.of()) : fail("验证码错误");
            case "resetPassword":
                return resetPassword(params);
            case "getUserInfo":
                return user == null ? fail("请先登录") : ok(userData(user));
            case "updatePassword":
                if (user == null) {
                    return fail("请先登录");
                }
                if (!user.password.equals(params.get("oldPassword"))) {
                    return fail("原密码错误");
                }
                if (String.valueOf(params.get("password")).length() < 6) {
                    return fail("密码至少6位");
                }
                user.password = params.get("password");
                return ok(Map.of());
            case "authId":
                // asked right after login or register, before the SDK holds the token
                user = user != null ? user : BY_DEVICE.get(params.get("devId") + params.get("androidId"));
                if (user == null) {
                    return fail("请先登录");
                }
                if (String.valueOf(params.get("idName")).isEmpty()
                        || !String.valueOf(params.get("idNo")).matches("[0-9]{17}[0-9Xx]")) {
                    return fail("姓名或身份证号码不正确");
                }
                user.idName = params.get("idName");
                return ok(Map.of());
            case "reportRole":
                if (user == null) {
                    return fail("请先登录");
                }
                Map<String, String> role = new LinkedHashMap<>();
                for (String key : new String[] {"serverId", "serverName", "roleId", "roleName", "roleLevel", "loginTime"}) {
                    role.put(key, params.get(key));
                }
                ROLES.put(user.username, role);
                return ok(Map.of());
            case "sendHeartbeat":
                HEARTBEATS.add((user == null ? "-" : user.userId) + " " + params.get("roleId") + " "
                        + params.get("roleName") + " " + params.get("serverId"));
                return ok(Map.of());
            case "getPayWay":
                return ok(Map.of("payWay", Integer.getInteger("mk.payWay", 2)));
            case "createOrder":
                return createOrder(params, user);
            case "getOrderStatus":
                if (user == null) {
                    return fail("请先登录");
                }
                List<Map<String, Object>> statuses = new ArrayList<>();
                for (String orderId : String.valueOf(params.get("orderIds")).split(",")) {
                    Order order = ORDERS.get(orderId);
                    if (order != null && order.userId.equals(user.userId)) {
                        statuses.add(Map.of("orderId", orderId, "status", order.status));
                    }
                }
                return ok(statuses);
            default:
                return fail("未知方法 " + method);
        }
    }

    private static String login(Map<String, String> params) {
        String name = params.get("username");
        Account account = BY_NAME.containsKey(name) ? BY_NAME.get(name) : BY_PHONE.get(name);
        if (account == null || !account.password.equals(params.get("password"))) {
            return fail("账号或密码错误");
        }
        return ok(signIn(account, params));
    }

    private static String register(Map<String, String> params) {
        String password = String.valueOf(params.get("password"));
        String phone = params.get("phoneNumber");
        String name = "2".equals(params.get("userType")) ? phone : params.get("username");
        if (name == null || name.length() < 6 || password.length() < 6) {
            return fail("账号和密码至少6位");
        }
        if (BY_NAME.containsKey(name) || BY_PHONE.containsKey(name)) {
            return fail("账号已存在");
        }
        if ("2".equals(params.get("userType")) && !useCode(1, params, true)) {
            return fail("验证码错误");
        }
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.username = name;
        account.password = password;
        BY_NAME.put(name, account);
        if ("2".equals(params.get("userType"))) {
            account.phone = phone;
            BY_PHONE.put(phone, account);
        }
        return ok(signIn(account, params));
    }

    private static String sendVerifyCode(Map<String, String> params, Account user) {
        String phone = String.valueOf(params.get("phoneNumber"));
        String codeType = String.valueOf(params.get("codeType"));
        if (!phone.matches("1[0-9]{10}")) {
            return fail("手机号格式错误");
        }
        boolean known = BY_PHONE.containsKey(phone) || BY_NAME.containsKey(phone);
        if ("2".equals(codeType) ? !known : known) {
            return fail("2".equals(codeType) ? "手机号未注册" : "手机号已注册");
        }
        if ("3".equals(codeType) && user == null) {
            return fail("请先登录");
        }
        CODES.put(codeType + ":" + phone, BackendServer.sendCode(phone));
        return ok(Map.of());
    }

    /** Whether the code matches the last one sent to the phone for this purpose; used up if asked. */
    private static boolean useCode(int codeType, Map<String, String> params, boolean useUp) {
        String key = codeType + ":" + params.get("phoneNumber");
        boolean matches = CODES.containsKey(key) && CODES.get(key).equals(params.get("verifyCode"));
        if (matches && useUp) {
            CODES.remove(key);
        }
        return matches;
    }

    private static String resetPassword(Map<String, String> params) {
        Account account = BY_PHONE.get(params.get("phoneNumber"));
        if (account == null) {
            return fail("手机号未注册");
        }
        if (String.valueOf(params.get("password")).length() < 6) {
            return fail("密码至少6位");
        }
        if (!useCode(2, params, true)) {
            return fail("验证码错误");
        }
        account.password = params.get("password");
        return ok(Map.of());
    }

    private static String createOrder(Map<String, String> params, Account user) {
        if (user == null) {
            return fail("请先登录");
        }
        int totalFee;
        try {
            totalFee = Integer.parseInt(params.get("totalFee"));
        } catch (NumberFormatException e) {
            totalFee = 0;
        }
        if (totalFee <= 0) {
            return fail("金额错误");
        }
        Order order = new Order();
        order.orderId = "MK" + (nextOrderId++);
        order.userId = user.userId;
        ORDERS.put(order.orderId, order);
        return ok(Map.of("orderId", order.orderId,
                "payInfo", "http://127.0.0.1:" + BackendServer.PORT + "/pay/" + order.orderId));
    }

    private static Map<String, Object> signIn(Account account, Map<String, String> params) {
        BY_DEVICE.put(params.get("devId") + params.get("androidId"), account);
        BY_TOKEN.remove(account.token);
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.accessToken = UUID.randomUUID().toString().replace("-", "");
        BY_TOKEN.put(account.token, account);
        return userData(account);
    }

    private static Map<String, Object> userData(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("username", account.username);
        data.put("token", account.token);
        data.put("accessToken", account.accessToken);
        data.put("idFlag", account.idName == null ? 1 : 0);
        data.put("loginAuthType", Integer.getInteger("mk.loginAuthType", 0));
        data.put("orderAuthType", Integer.getInteger("mk.orderAuthType", 0));
        data.put("phoneNumber", account.phone);
        data.put("serviceMobile", "4000000000");
        data.put("qqServiceGroup", "100000001");
        data.put("qqPlayerGroup", "100000002");
        return data;
    }

    /** md5 over the fields (sign left out) sorted by name, each as name=value, then the api key. */
    private static String sign(Map<String, String> params, String apiKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(params).entrySet()) {
            if (!field.getKey().equals("sign")) {
                text.append(field.getKey()).append('=').append(field.getValue());
            }
        }
        text.append(apiKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", 0);
        reply.put("errorMsg", "");
        reply.put("data", data);
        return new Gson().toJson(reply);
    }

    private static String fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", 1);
        reply.put("errorMsg", message);
        reply.put("data", Map.of());
        return new Gson().toJson(reply);
    }
}
