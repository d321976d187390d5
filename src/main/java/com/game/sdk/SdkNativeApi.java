/*
 * Reads the app's manifest meta-data and checks the SDK key at start-up. init reports failure with
 * code -1 and the app_key_not_found text when SdkNative.key returns null or an empty string;
 * otherwise it reports success. getMetaData returns an entry as a string, or null when the
 * package, the bundle or the entry is missing.
 */
package com.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.so.InitCallback;
import com.game.sdk.so.SdkNative;

public class SdkNativeApi {
    public static void init(final Context ctx, final int type, final boolean reinit, final InitCallback cb) {
        if (TextUtils.isEmpty(SdkNative.key(ctx))) {
            cb.onFailure(-1, ctx.getString(R.string.app_key_not_found));
        } else {
            cb.onSuccess();
        }
    }

    public static String getMetaData(final Context ctx, final String name) {
        try {
            final Bundle bundle = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle == null || bundle.get(name) == null) {
                return null;
            }
            // String.valueOf also turns non-string meta-data into text; for example, an integer
            // 1001 becomes "1001".
            return String.valueOf(bundle.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
