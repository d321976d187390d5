/*
 * Static wrappers that pass error and debug messages straight to the Android log under the given
 * tag.
 */
package com.zenrotor.sdkmaster.utils;

import android.util.Log;

public class Logger {
    public static void e(final String tag, final String msg) {
        Log.e(tag, msg);
    }

    public static void d(final String tag, final String msg) {
        Log.d(tag, msg);
    }
}
