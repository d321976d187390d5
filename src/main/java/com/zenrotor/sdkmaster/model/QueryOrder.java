/*
 * Order status reply; toOrderString turns the whole object back into JSON with field names as
 * keys, including the two order ids that have no getters.
 */
package com.zenrotor.sdkmaster.model;

import com.google.gson.Gson;

public class QueryOrder {
    private String order_id;
    private String cp_order_id;
    private String status;
    private String cp_status;

    public String getStatus() {
        return this.status;
    }

    public String getCpStatus() {
        return this.cp_status;
    }

    public String toOrderString() {
        return new Gson().toJson(this);
    }
}
