// Stand-in for the Kuaishou Turbo SDK: logs each event it is given.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(final TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " name=" + config.appName + " channel=" + config.appChannel + " oaid=" + config.oaidProxy.getOAID());
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(final int amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void onGameCreateRole(final String roleName) {
        Log.i(TAG, "onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(final int level) {
        Log.i(TAG, "onGameUpgradeRole " + level);
    }

    public static void onPagePause(final Activity activity) {
        Log.i(TAG, "onPagePause");
    }

    public static void onPageResume(final Activity activity) {
        Log.i(TAG, "onPageResume");
    }
}
