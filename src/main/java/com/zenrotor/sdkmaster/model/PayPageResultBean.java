/*
 * Data of the pay page reply. It is Serializable, so it can be put into an Intent or a Bundle.
 * Getters cover the game's order id, product name, amount and cp_id; order_id has no getter.
 */
package com.zenrotor.sdkmaster.model;

import java.io.Serializable;

public class PayPageResultBean implements Serializable {
    private String order_id;
    private String cp_order_id;
    private String product_name;
    private float amount;
    private int cp_id;

    public String getCp_order_id() {
        return this.cp_order_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public float getAmount() {
        return this.amount;
    }

    public int getCp_id() {
        return this.cp_id;
    }
}
