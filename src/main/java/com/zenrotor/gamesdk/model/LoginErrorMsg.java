/*
 * Login failure value whose public numeric code and message are both set by the constructor.
 */
package com.zenrotor.gamesdk.model;

public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(final int code, final String msg) {
        this.code = code;
        this.msg = msg;
    }
}
