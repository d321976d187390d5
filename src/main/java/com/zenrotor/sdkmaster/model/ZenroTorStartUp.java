/*
 * Read-only holder of start-up settings: a heartbeat time, a user token, a list of login provider
 * names, a toggle flag and update info. The class has only getters, so whatever builds the object
 * must fill the private fields.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class ZenroTorStartUp {
    private int hb_time;
    private String user_token;
    private List<String> oauth_list;
    private int toggle;
    private UpInfo up_info;

    public int getHb_time() {
        return this.hb_time;
    }

    public String getUser_token() {
        return this.user_token;
    }

    public List<String> getOauth_list() {
        return this.oauth_list;
    }

    public int getToggle() {
        return this.toggle;
    }

    public UpInfo getUp_info() {
        return this.up_info;
    }
}
