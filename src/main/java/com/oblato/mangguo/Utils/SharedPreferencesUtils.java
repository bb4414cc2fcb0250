/*
 * Stores every value as a String in one private preferences file. setParam and getParam cast their
 * Object arguments, so a non-String throws ClassCastException, and apply writes to disk in the
 * background.
 */
package com.oblato.mangguo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "mangguo_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object) {
        sp(context).edit().putString(key, (String) object).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return sp(context).getString(key, (String) defaultObject);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
