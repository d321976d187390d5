/*
 * Update info model with a status number, a URL and content text, readable only through getters.
 */
package com.zenrotor.sdkmaster.model;

public class UpInfo {
    private int up_status;
    private String url;
    private String content;

    public int getUp_status() {
        return this.up_status;
    }

    public String getUrl() {
        return this.url;
    }

    public String getContent() {
        return this.content;
    }
}
