package com.syvevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over SharedPreferences. init must run before any read or write; the
 * Application does it at start.
 */
public class PreUtil {
    private static final String PREF_NAME = "syvevex_pref";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public static String readString(String key) {
        return sPreferences.getString(key, "");
    }

    public static void writeString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean readBoolean(String key) {
        return sPreferences.getBoolean(key, false);
    }

    public static void writeBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static int readInteger(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static void writeInteger(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static void clear() {
        sPreferences.edit().clear().apply();
    }
}
