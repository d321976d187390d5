/*
 * Member record with id, token and login credentials; NetworkApi.login reads only username and
 * password, and the two-argument constructor sets only id and token.
 */
package com.zenrotor.sdkmaster.model;

public class Mem {
    public String mem_id;
    public String user_token;
    public String username;
    public String password;

    public Mem() {
    }

    public Mem(final String mem_id, final String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
