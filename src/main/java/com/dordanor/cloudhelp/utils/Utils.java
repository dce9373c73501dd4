package com.dordanor.cloudhelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordanor.cloudhelp.R;

public class Utils {

    /**
     * Colours the screen's status bar like its title bar.
     */
    public static void setBgColor(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.title_color));
    }

    /**
     * True when the text is not empty, that is when the field is filled.
     */
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
