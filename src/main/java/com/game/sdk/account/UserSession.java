/*
 * Keeps the signed-in user's token in one static field; isLoggedIn is true only for a non-null,
 * non-empty token, and clear resets the token to null.
 */
package com.game.sdk.account;

import android.text.TextUtils;

public class UserSession {
    private static String userToken;

    public static void setUserToken(final String token) {
        userToken = token;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(userToken);
    }

    public static void clear() {
        userToken = null;
    }
}
