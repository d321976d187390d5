// Stand-in for the Bytedance AppLog SDK's game events: logs each event it is given.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(final String method, final boolean success) {
        Log.i(AppLog.TAG, "register " + method + " " + success);
    }

    public static void onEventPurchase(final String type, final String name, final String id, final int num, final String channel, final String currency, final boolean success, final int amount) {
        Log.i(AppLog.TAG, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + success + " " + amount);
    }
}
