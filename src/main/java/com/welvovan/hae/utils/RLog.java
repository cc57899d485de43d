package com.welvovan.hae.utils;

import android.util.Log;

public class RLog {
    private static final String TAG = "HAE_Project";

    // Only info-level messages are written to the log; the other levels are no-ops.

    public static void d(Object object) {
    }

    public static void w(Object object) {
    }

    public static void e(Object object) {
    }

    public static void i(Object object) {
        // String.valueOf logs a null argument as "null" instead of throwing.
        Log.i(TAG, String.valueOf(object));
    }

    public static void v(Object object) {
    }
}
