/*
 * Model with two fields read through getters; toString prints both, so type x and client_id 7 give
 * MasWSData{type=x, client_id=7}.
 */
package com.zenrotor.sdkmaster.model;

public class MasWSData {
    private String type;
    private String client_id;

    public String getType() {
        return this.type;
    }

    public String getClient_id() {
        return this.client_id;
    }

    @Override
    public String toString() {
        return "MasWSData{type=" + this.type + ", client_id=" + this.client_id + "}";
    }
}
