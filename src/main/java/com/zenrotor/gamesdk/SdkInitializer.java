/*
 * Singleton whose prepare clears login state in three places: the UserSession token,
 * SessionData.userToken and SdkState.loggedIn. SdkState.hasLoggedIn is left as it was.
 */
package com.zenrotor.gamesdk;

import com.game.sdk.account.UserSession;

import sdk.core.data.SessionData;

public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        UserSession.clear();
        SessionData.userToken = null;
        SdkState.loggedIn = false;
    }
}
