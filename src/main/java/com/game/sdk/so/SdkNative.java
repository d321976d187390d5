/*
 * Reads the app id and the app key from manifest meta-data on first use and caches both in static
 * fields. getAppId and key each call load first, so either one triggers the read. reset only
 * clears the loaded flag, so the next call reads the manifest again. A missing ZENROTOR_APP_ID
 * gives 0, and a non-numeric one makes Integer.parseInt throw.
 */
package com.game.sdk.so;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.SdkNativeApi;

public class SdkNative {
    private static boolean loaded;
    private static int appId;
    private static String appKey;

    /**
     * Synchronized, so concurrent first calls read the manifest only once.
     */
    private static synchronized void load(final Context ctx) {
        if (loaded) {
            return;
        }
        final String id = SdkNativeApi.getMetaData(ctx, "ZENROTOR_APP_ID");
        appId = id == null ? 0 : Integer.parseInt(id);
        appKey = SdkNativeApi.getMetaData(ctx, "ZENROTOR_APP_KEY");
        loaded = true;
    }

    public static int getAppId(final Context ctx) {
        load(ctx);
        return appId;
    }

    public static synchronized void reset(final Activity activity) {
        // The cached values stay until the next load overwrites them.
        loaded = false;
    }

    public static String key(final Context ctx) {
        load(ctx);
        return appKey;
    }
}
