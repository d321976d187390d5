/*
 * Payload of the api/coupon/list reply; getList returns null when the reply has no list field.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class JuanList {
    private List<JuanDetails> list;

    public List<JuanDetails> getList() {
        return this.list;
    }
}
