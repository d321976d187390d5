/*
 * Payment failure payload: a numeric code, a message and the amount as a float, all set by the
 * constructor.
 */
package com.zenrotor.gamesdk.model;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float money;

    public PaymentErrorMsg(final int code, final String msg, final float money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
