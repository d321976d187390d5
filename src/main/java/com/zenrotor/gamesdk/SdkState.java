/*
 * Process-wide static login flags; SdkInitializer.prepare sets loggedIn back to false.
 */
package com.zenrotor.gamesdk;

public class SdkState {
    public static boolean hasLoggedIn;
    public static boolean loggedIn;
}
