/*
 * Login success payload for the game: member id, uid and a token for the game, plus a nested
 * AuthInfo with real-name data. authInfo is created together with the object, so it is never null,
 * but its fields keep their defaults (false and null) until something sets them.
 */
package com.zenrotor.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String uid;
    public String cp_user_token;
    public String ddm;
    public final AuthInfo authInfo = new AuthInfo();

    public LogincallBack(final String mem_id, final String uid, final String cp_user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.cp_user_token = cp_user_token;
    }

    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
