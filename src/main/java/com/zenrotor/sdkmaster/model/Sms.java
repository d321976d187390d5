/*
 * Phone and code pair; send posts only the phone, while loginm posts both.
 */
package com.zenrotor.sdkmaster.model;

public class Sms {
    public String phone;
    public String code;

    public Sms(final String phone, final String code) {
        this.phone = phone;
        this.code = code;
    }
}
