/*
 * Data of the preorder reply: the server's order id and a pay token, the two values
 * NetworkApi.payPage sends.
 */
package com.zenrotor.sdkmaster.model;

public class OrderInfo {
    private String order_id;
    private String pay_token;

    public String getOrder_id() {
        return this.order_id;
    }

    public String getPay_token() {
        return this.pay_token;
    }
}
