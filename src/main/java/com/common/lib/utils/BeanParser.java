/*
 * Turns server JSON replies into bean objects through one shared Gson instance. Each public method
 * is a typed entry point to the private parse, which logs a parse failure and swallows it.
 */
package com.common.lib.utils;

import com.common.lib.entity.BindStateResponse;
import com.common.lib.model.AndroidCommentBean;
import com.common.lib.model.AreaCodeResponse;
import com.common.lib.model.BindMobileBean;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinInfoBean;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideBean;
import com.common.lib.model.RpcgBean;
import com.common.lib.model.UrlRecord;
import com.common.lib.model.UserRecord;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Server replies to beans. The keys are the server's JSON keys of each bean: its field names in
 * lower case with underscores (userId is "user_id", tokenExpire "token_expire").
 * A reply that does not parse gives null.
 */
public class BeanParser {
    /**
     * Built once and shared by every parse; Gson instances are thread-safe, so concurrent replies
     * can use it.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Catches RuntimeException, which covers Gson's JsonSyntaxException and JsonIOException, and
     * logs the bean's simple name with the error. A null or empty string also yields null from
     * fromJson, but without a log line.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("BeanParser", type.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Reads the reply into a UrlRecord.
     */
    public static UrlRecord parseActive(String json) {
        return parse(json, UrlRecord.class);
    }

    public static UserRecord parseUserRecord(String json) {
        return parse(json, UserRecord.class);
    }

    public static CoinInfoBean parseCoinInfo(String json) {
        return parse(json, CoinInfoBean.class);
    }

    public static GuideBean parseGuide(String json) {
        return parse(json, GuideBean.class);
    }

    public static CoinFirmPopBean parseCoinConfirmPop(String json) {
        return parse(json, CoinFirmPopBean.class);
    }

    public static GiftInfo parseGiftInfo(String json) {
        return parse(json, GiftInfo.class);
    }

    public static AndroidCommentBean parseAndroidCommentBean(String json) {
        return parse(json, AndroidCommentBean.class);
    }

    public static BindMobileBean parseBindMobileBean(String json) {
        return parse(json, BindMobileBean.class);
    }

    public static RpcgBean parseRpcgBean(String json) {
        return parse(json, RpcgBean.class);
    }

    /**
     * Unlike the other beans, BindStateResponse comes from the entity package.
     */
    public static BindStateResponse parseBindState(String json) {
        return parse(json, BindStateResponse.class);
    }

    public static AreaCodeResponse parseAreaCodeResponse(String json) {
        return parse(json, AreaCodeResponse.class);
    }
}
