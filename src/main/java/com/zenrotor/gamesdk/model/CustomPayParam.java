/*
 * The game's purchase request, passed to the SDK's pay call. It holds the game's order id, the
 * product data, the price and the buying role as plain fields with getters and setters. Its order
 * fields match those of Order, while NetworkApi.preorder takes the Order and the RoleInfo as
 * separate body entries.
 */
package com.zenrotor.gamesdk.model;

public class CustomPayParam {
    /**
     * The game's own order id; GameActivity builds it as "cp" plus the current time in
     * milliseconds.
     */
    private String cp_order_id;
    /**
     * The price is a float; the sample sets 6.0 for its 60-gem product.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String currency;
    private String ext;
    /**
     * The character making the purchase; GameActivity passes the same RoleInfo it submitted just
     * before.
     */
    private RoleInfo role;

    public String getCp_order_id() {
        return this.cp_order_id;
    }

    public void setCp_order_id(final String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public float getProduct_price() {
        return this.product_price;
    }

    public void setProduct_price(final float product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(final String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public void setProduct_name(final String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return this.product_desc;
    }

    public void setProduct_desc(final String product_desc) {
        this.product_desc = product_desc;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(final String ext) {
        this.ext = ext;
    }

    public RoleInfo getRole() {
        return this.role;
    }

    public void setRole(final RoleInfo role) {
        this.role = role;
    }
}
