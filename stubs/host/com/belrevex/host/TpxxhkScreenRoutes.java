/*
 * Stand-in for the Tpxxhk backend's routes of the SDK's screens (login, password reset, binds of e-mail,
 * phone, platform account, Google and Facebook, the gift code), served through TpxxhkRoutes, whose store
 * of accounts and tokens they use. Mail and SMS codes go out through BackendServer.sendCode and are good
 * once, for the address they were sent to.
 */
package com.belrevex.host;

import static com.belrevex.host.TpxxhkRoutes.accountByBind;
import static com.belrevex.host.TpxxhkRoutes.accountByName;
import static com.belrevex.host.TpxxhkRoutes.accountByToken;
import static com.belrevex.host.TpxxhkRoutes.empty;
import static com.belrevex.host.TpxxhkRoutes.reply;

import com.belrevex.host.TpxxhkRoutes.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TpxxhkScreenRoutes {
    /** The code last sent to each address (e-mail or phone number) and not yet used. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** The gifts taken, as "<user id>:<gift code>". */
    private static final Set<String> GIFTS_TAKEN = ConcurrentHashMap.newKeySet();
    /** The area codes the phone screens offer: code, then the name shown. */
    private static final List<String[]> AREAS = Arrays.asList(new String[]{"852", "Hong Kong +852"},
            new String[]{"853", "Macau +853"}, new String[]{"886", "Taiwan +886"}, new String[]{"1", "United States +1"});

    private TpxxhkScreenRoutes() {
    }

    /** Answers one request of a screen; route is the x-request header, params the form fields. */
    static String handle(String route, Map<String, String> params) {
        switch (String.valueOf(route)) {
            case "sdk/login": return login(params);
            case "user/sendEmailVcode": return sendEmailCode(params);
            case "sdk/findPwdSendEmail": return sendResetCode(params.get("name"), params.get("email"));
            case "user/resetPwd": return resetPassword(params);
            case "sdk/bindEmail": return bindEmail(params);
            case "sdk/getCodeNumber": return areaCodes();
            case "sdk/checkAndBindMobile": return checkMobile(params);
            case "sdk/sendMsg": return sendSmsCode(params);
            case "sdk/bindMobile": return bindMobile(params);
            case "sdk/getBindState": return bindState(params);
            case "sdk/bindThirdUser": return bindThirdUser(params);
            case "sdk/bindPt": return bindPlatform(params);
            case "sdk/getCommentGiftAct": return takeGift(params);
            default: return reply(0, "unknown route " + route, null);
        }
    }

    /** sdk/login: an account's name and password give the login reply with a new token. */
    private static String login(Map<String, String> params) {
        if (empty(params.get("name")) || empty(params.get("password"))) {
            return reply(0, "Account and password are required", null);
        }
        Account account = TpxxhkRoutes.checkPassword(params.get("name"), params.get("password"));
        if (account == null) {
            return reply(0, "Wrong account or password", null);
        }
        return TpxxhkRoutes.userRecord(account, false);
    }

    /** user/sendEmailVcode: a code to the e-mail; with check_is_match=1 (password reset) only to the account's own. */
    private static String sendEmailCode(Map<String, String> params) {
        String email = params.get("email");
        if ("1".equals(params.get("check_is_match"))) {
            return sendResetCode(params.get("name"), email);
        }
        if (empty(email)) {
            return reply(0, "Please enter the e-mail", null);
        }
        if (accountByBind("email", email) != null) {
            return reply(0, "This e-mail is already bound to an account", null);
        }
        return sendCode(email);
    }

    /** A password-reset code, sent only to the e-mail bound to the named account. */
    private static String sendResetCode(String name, String email) {
        Account account = accountByName(name);
        if (account == null) {
            return reply(0, "The account does not exist", null);
        }
        if (empty(email) || !email.equalsIgnoreCase(account.bind("email"))) {
            return reply(0, "This is not the e-mail bound to the account", null);
        }
        return sendCode(account.bind("email"));
    }

    /** user/resetPwd: a new password for the account, with the code sent to its e-mail (verify_type 2). */
    private static String resetPassword(Map<String, String> params) {
        Account account = accountByName(params.get("name"));
        if (account == null) {
            return reply(0, "The account does not exist", null);
        }
        String password = params.get("pwd_new");
        String message = passwordRefusal(params.get("name"), password);
        if (message != null) {
            return reply(0, message, null);
        }
        if (!password.equals(params.get("pwd_new2"))) {
            return reply(0, "The passwords do not match", null);
        }
        if (!"2".equals(params.get("verify_type")) || !takeCode(account.bind("email"), params.get("verify_value"))) {
            return reply(0, "Wrong verification code", null);
        }
        TpxxhkRoutes.setPassword(account, password);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", account.userId);
        data.put("name", account.name());
        return reply(1, "The password was changed", data);
    }

    /** sdk/bindEmail: binds the e-mail whose code is given to the account of the token, or of name and password. */
    private static String bindEmail(Map<String, String> params) {
        Account account = empty(params.get("token"))
                ? TpxxhkRoutes.checkPassword(params.get("name"), params.get("password"))
                : accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, empty(params.get("token")) ? "Wrong account or password" : "Please log in again", null);
        }
        String email = params.get("email");
        if (empty(email) || accountByBind("email", email) != null) {
            return reply(0, empty(email) ? "Please get a code first" : "This e-mail is already bound to an account", null);
        }
        if (!takeCode(email, params.get("vcode"))) {
            return reply(0, "Wrong verification code", null);
        }
        TpxxhkRoutes.bind(account, "email", email);
        // the screens keep this reply as their login reply: it has the login's shape
        return TpxxhkRoutes.userRecord(account, false);
    }

    /** sdk/getCodeNumber: the area codes. */
    private static String areaCodes() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] area : AREAS) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("code", area[0]);
            item.put("name", area[1]);
            list.add(item);
        }
        return reply(1, "", Collections.singletonMap("list", list));
    }

    /** sdk/checkAndBindMobile: bind_state 1 when the number is the account's already, else 0 (an SMS code must confirm it). */
    private static String checkMobile(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null || empty(params.get("mobile"))) {
            return reply(0, account == null ? "Please log in again" : "Please enter the phone number", null);
        }
        Account owner = accountByBind("mobile", params.get("mobile"));
        if (owner != null && owner != account) {
            return reply(0, "This number is already bound to an account", null);
        }
        return reply(1, "", Collections.singletonMap("bind_state", owner == account ? 1 : 0));
    }

    /** sdk/sendMsg: an SMS code to a number that no account has bound. */
    private static String sendSmsCode(Map<String, String> params) {
        String refusal = mobileRefusal(accountByToken(params.get("token")), params.get("mobile"));
        return refusal != null ? reply(0, refusal, null) : sendCode(params.get("mobile"));
    }

    /** sdk/bindMobile: binds the number whose SMS code is given to the account of the token. */
    private static String bindMobile(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        String refusal = mobileRefusal(account, params.get("mobile"));
        if (refusal != null) {
            return reply(0, refusal, null);
        }
        if (!takeCode(params.get("mobile"), params.get("vcode"))) {
            return reply(0, "Wrong verification code", null);
        }
        TpxxhkRoutes.bind(account, "mobile", params.get("mobile"));
        return reply(1, "Bound", null);
    }

    /** Why a number cannot be bound to the account, or null when it can. */
    private static String mobileRefusal(Account account, String mobile) {
        if (account == null) {
            return "Please log in again";
        }
        if (empty(mobile)) {
            return "Please enter the phone number";
        }
        return accountByBind("mobile", mobile) != null ? "This number is already bound to an account" : null;
    }

    /** sdk/getBindState: 1 for each bind the account of the token has. */
    private static String bindState(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platform_bind_state", hasPlatformAccount(account) ? 1 : 0);
        data.put("google_bind_state", account.bind("google") != null ? 1 : 0);
        data.put("facebook_bind_state", account.bind("facebook") != null ? 1 : 0);
        data.put("mail_bind_state", account.bind("email") != null ? 1 : 0);
        data.put("phone_bind_state", account.bind("mobile") != null ? 1 : 0);
        return reply(1, "", data);
    }

    /** sdk/bindThirdUser: binds the Google (channel 1) or Facebook (channel 2) sign-in to the account of the token. */
    private static String bindThirdUser(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        String kind = TpxxhkRoutes.CHANNEL_GOOGLE.equals(params.get("channel_id")) ? "google"
                : TpxxhkRoutes.CHANNEL_FACEBOOK.equals(params.get("channel_id")) ? "facebook" : null;
        String idToken = String.valueOf(params.get("id_token"));
        if (kind == null || !idToken.startsWith(kind + ":")) {
            return reply(0, "The sign-in could not be verified", null);
        }
        String key = idToken.substring(kind.length() + 1);
        if (account.bind(kind) != null || accountByBind(kind, key) != null) {
            // code 6: the sign-in is bound already; the menu closes without a new token
            return reply(6, "This " + kind + " account is already bound", null);
        }
        TpxxhkRoutes.bind(account, kind, key);
        return reply(1, "Bound", Collections.singletonMap("token", TpxxhkRoutes.issueToken(account).value));
    }

    /** sdk/bindPt: gives a guest, Google or Facebook account a name and password of its own. */
    private static String bindPlatform(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        String name = params.get("name");
        String password = params.get("password");
        String message = hasPlatformAccount(account) ? "The account has a name and password already"
                : passwordRefusal(name, password);
        if (message != null || !TpxxhkRoutes.rename(account, name, password)) {
            return reply(0, message != null ? message : "The account already exists", null);
        }
        TpxxhkRoutes.bind(account, "platform", name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", TpxxhkRoutes.issueToken(account).value);
        data.put("name", account.name());
        data.put("user_id", account.userId);
        return reply(1, "Bound", data);
    }

    /** sdk/getCommentGiftAct: the user of the token takes the gift of this code, once. */
    private static String takeGift(Map<String, String> params) {
        Account account = accountByToken(params.get("token"));
        if (account == null) {
            return reply(0, "Please log in again", null);
        }
        if (!GIFTS_TAKEN.add(account.userId + ":" + params.get("code"))) {
            return reply(0, "The gift was received already", null);
        }
        return reply(1, "The gift was received", null);
    }

    /** Whether the account has a name and password of its own: an account login, or a bound platform account. */
    private static boolean hasPlatformAccount(Account account) {
        return TpxxhkRoutes.CHANNEL_ACCOUNT.equals(account.channel) || account.bind("platform") != null;
    }

    /** Why a name and password cannot be an account's, or null when they can. */
    private static String passwordRefusal(String name, String password) {
        if (empty(name) || empty(password)) {
            return "Account and password are required";
        }
        return name.length() < 6 || password.length() < 6 ? "Account and password need 6 characters at least" : null;
    }

    private static String sendCode(String address) {
        CODES.put(address, BackendServer.sendCode(address));
        return reply(1, "The code was sent", null);
    }

    /** Whether the code is the one sent to the address; a right code is used up. */
    private static boolean takeCode(String address, String code) {
        return address != null && code != null && CODES.remove(address, code);
    }
}
