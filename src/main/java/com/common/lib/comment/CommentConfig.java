package com.common.lib.comment;

import com.common.lib.model.GiftInfo;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;

/**
 * The gift page's remark text and the gift code sent back when the gift is taken, from the gift
 * information of the last sdk/iosComment reply; "" when there is none.
 */
public class CommentConfig {
    private static final CommentConfig INSTANCE = new CommentConfig();

    public static CommentConfig getInstance() {
        return INSTANCE;
    }

    public String getRemarkText() {
        GiftInfo.Data data = giftData();
        return data == null || data.getRemarkText() == null ? "" : data.getRemarkText();
    }

    public String getCode() {
        GiftInfo.Data data = giftData();
        return data == null || data.getCode() == null ? "" : data.getCode();
    }

    private static GiftInfo.Data giftData() {
        GiftInfo giftInfo = TpxxhkDataStore.getInstance().getGiftInfo();
        return giftInfo == null ? null : giftInfo.getData();
    }
}
