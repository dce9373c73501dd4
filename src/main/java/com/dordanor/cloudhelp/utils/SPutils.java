package com.dordanor.cloudhelp.utils;

import android.content.Context;

/**
 * Saved strings, kept in the preferences named ConstantValue.PFNAME.
 */
public class SPutils {

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(ConstantValue.PFNAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * "" when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(ConstantValue.PFNAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
