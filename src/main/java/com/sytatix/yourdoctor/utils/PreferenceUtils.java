/*
 * Reads a string from the app's default shared preferences, returning "1" when the key is absent,
 * which AppController treats as Arabic for "key_langs".
 */
package com.sytatix.yourdoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    public static String getStringPreference(Context context, String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, "1");
    }
}
