/*
 * Wraps one private SharedPreferences file, named by SHAREPREFERENCES, so callers can store, read
 * and remove single values by key. The caller picks the value's type with one of the TYPE_
 * constants, and setParam and getParam pick the matching typed put or get from that string. A
 * value must be read back with the same type it was written with. Every write uses a fresh editor
 * and commit, so it is persisted synchronously before the method returns.
 */
package com.seltara.questionbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    private static final String SHAREPREFERENCES = "share";
    public static final String KEY_SHOW_WH_TOAST = "show_wh_toast";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_INSTALLATION_ID = "installation_id";
    public static final String DNS_CACHE = "dnsCache";
    public static final String ISSHOWDIALOG = "isShowDialog";

    public static final String TYPE_STRING = "String";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_FLOAT = "Float";
    public static final String TYPE_LONG = "Long";

    private static SharedPreferences getSharePreference(Context context) {
        return context.getSharedPreferences(SHAREPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Writes obj under key as the given type, so obj must be of the matching boxed class or the
     * cast throws ClassCastException. An unknown type string matches no branch, so commit runs on
     * an empty editor and nothing changes.
     */
    public static void setParam(Context context, String type, String key, Object obj) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSharePreference(context);
        SharedPreferences.Editor editor = sp.edit();
        if (TYPE_STRING.equals(type)) {
            editor.putString(key, (String) obj);
        } else if (TYPE_INTEGER.equals(type)) {
            editor.putInt(key, (Integer) obj);
        } else if (TYPE_BOOLEAN.equals(type)) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (TYPE_FLOAT.equals(type)) {
            editor.putFloat(key, (Float) obj);
        } else if (TYPE_LONG.equals(type)) {
            editor.putLong(key, (Long) obj);
        }
        editor.commit();
    }

    /**
     * Returns the stored value, or obj as the default. For Integer, Boolean, Float and Long the
     * default is unboxed, so it must be non-null. Returns null for a null context or an unknown
     * type.
     */
    public static Object getParam(Context context, String type, String key, Object obj) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = getSharePreference(context);
        if (TYPE_STRING.equals(type)) {
            return sp.getString(key, (String) obj);
        } else if (TYPE_INTEGER.equals(type)) {
            return sp.getInt(key, (Integer) obj);
        } else if (TYPE_BOOLEAN.equals(type)) {
            return sp.getBoolean(key, (Boolean) obj);
        } else if (TYPE_FLOAT.equals(type)) {
            return sp.getFloat(key, (Float) obj);
        } else if (TYPE_LONG.equals(type)) {
            return sp.getLong(key, (Long) obj);
        }
        return null;
    }

    public static void clearSingle(Context context, String key) {
        SharedPreferences sp = getSharePreference(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences sp = getSharePreference(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
