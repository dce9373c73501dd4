// Plain stand-in for the RongCloud IM kit: the app only initialises it.
package io.rong.imkit;

import android.content.Context;

public class RongIM {
    public static void init(Context context) {
    }
}
