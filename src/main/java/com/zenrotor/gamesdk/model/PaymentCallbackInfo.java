/*
 * Payment success payload that pairs a message with the amount as a float.
 */
package com.zenrotor.gamesdk.model;

public class PaymentCallbackInfo {
    public String msg;
    public float money;

    public PaymentCallbackInfo(final String msg, final float money) {
        this.msg = msg;
        this.money = money;
    }
}
