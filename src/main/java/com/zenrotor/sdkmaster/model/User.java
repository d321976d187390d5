/*
 * Plain data holder for an account as a login reply gives it: identifiers, credentials, tokens,
 * and nested auth, float-button and notice data.
 */
package com.zenrotor.sdkmaster.model;

public class User {
    public String mem_id;
    public String uid;
    public String uuid;
    public String username;
    public String password;
    public String fast_login_token;
    public String user_token;
    public String cp_user_token;
    public String url;
    public InnerAuthInfo auth_info;
    public FloatInfo float_point;
    public Notice notice;
}
