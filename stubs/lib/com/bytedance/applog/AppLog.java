// Stand-in for the Bytedance AppLog SDK: logs each call it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppLog {
    static final String TAG = "AppLog";

    public static void init(final Context context, final InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void setUserUniqueID(final String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onPause(final Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(final Context context) {
        Log.i(TAG, "onResume");
    }

    public static void setHeaderInfo(final HashMap<String, Object> headerInfo) {
        Log.i(TAG, "setHeaderInfo " + headerInfo);
    }
}
