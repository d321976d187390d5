/*
 * Application that initializes the utility library, so that Utils.getApp, used by NetworkApi, can
 * return this app. It also caches the device's ANDROID_ID in a static field for getOaid, which
 * returns null until onCreate has run.
 */
package com.zenrotor.gamesdk;

import android.app.Application;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

public class HuoApplication extends Application {
    private static String oaid;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        oaid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOaid() {
        return oaid;
    }
}
