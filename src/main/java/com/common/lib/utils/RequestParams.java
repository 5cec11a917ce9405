package com.common.lib.utils;

import android.content.Context;
import android.net.Uri;

import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.tpxxhkbean.TpxxhkDataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request fields: the game's ids and the device's fields, as far as init has set them.
 * Every call gives a fresh map that the caller adds its own fields to.
 */
public class RequestParams {

    public static HashMap<String, String> create() {
        HashMap<String, String> params = new HashMap<>();
        GameParams game = TpxxhkDataStore.getInstance().getGameParams();
        if (game != null) {
            putSet(params, "pid", game.getPid());
            putSet(params, "gid", game.getGameId());
            putSet(params, "company_id", game.getCompanyId());
        }
        DeviceInfo device = TpxxhkDataStore.getInstance().getDeviceInfo();
        if (device != null) {
            putSet(params, "version", device.getVersion());
            putSet(params, "refer", device.getRefer());
            putSet(params, "device_manufacturer", device.getDevice_manufacturer());
            putSet(params, "device_model", device.getDevice_model());
            putSet(params, "device_id", device.getDevice_id());
            putSet(params, "system_version", device.getSystem_version());
            putSet(params, "adid", device.getAdid());
            putSet(params, "google_id", device.getGoogle_id());
        }
        return params;
    }

    /**
     * The url with the common fields and the saved token added to its query.
     */
    public static String appendParams(String url, Context context) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : create().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.appendQueryParameter("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        return builder.build().toString();
    }

    private static void putSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
