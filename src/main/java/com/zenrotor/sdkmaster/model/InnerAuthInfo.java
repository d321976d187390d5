/*
 * Real-name record with a status number, name, ID card number and birthday. It has getters but no
 * setters or constructor, so values can only be filled by reflection, such as Gson decoding.
 */
package com.zenrotor.sdkmaster.model;

public class InnerAuthInfo {
    private int status;
    private String realName;
    private String id_card;
    private String birthday;

    public int getStatus() {
        return this.status;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getId_card() {
        return this.id_card;
    }

    public String getBirthday() {
        return this.birthday;
    }
}
