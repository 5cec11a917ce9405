/*
 * Reads and writes typed values in one private SharedPreferences file. savePreference picks the
 * editor method from the value's runtime type, and getPreference picks the getter from the
 * default's type, so a read must pass a default of the same type the value was saved with.
 * putSelectBean and getSelectBean layer Java serialization and Base64 over a single string entry.
 */
package com.common.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's saved values, in one preferences file. A value keeps its type (String, Integer, Long,
 * Boolean or Float); a read returns the type of its default. Lists of Serializable beans are kept
 * as one serialized string.
 */
public class SharedPreferenceUtil {
    /**
     * Every key lives in this file; a new name would leave all saved values behind.
     */
    private static final String FILE_NAME = "tpxxhk_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, including Double, is stored as its toString text.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows in the same process sees the new value.
        editor.apply();
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        // If the stored type differs from the default's type, SharedPreferences throws
        // ClassCastException; for example, a key saved as Integer 5 and read with a String default
        // fails in getString.
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // A null default gives null when the key is missing.
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putSelectBean(Context context, List<?> list, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList makes the written object Serializable even when the given
            // list is not; the elements must still be Serializable, or writeObject throws and
            // nothing is saved.
            out.writeObject(new ArrayList<>(list));
            out.close();
            // NO_WRAP keeps the text on one line; getSelectBean decodes it with the same flag.
            savePreference(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtils.e("SharedPreferenceUtil", "putSelectBean: " + e);
        }
    }

    /**
     * The saved list, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getSelectBean(Context context, String key) {
        // A String default makes the read go through getString; a missing key comes back as that
        // default, which the next check turns into null.
        String saved = (String) getPreference(context, key, "");
        if (saved.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            try {
                // The cast is unchecked: a mismatch between the stored elements and T shows up
                // only when the caller uses them.
                return (List<T>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Corrupt text, or a class that no longer deserializes, is logged and treated as no
            // list.
            LogUtils.e("SharedPreferenceUtil", "getSelectBean: " + e);
            return null;
        }
    }
}
