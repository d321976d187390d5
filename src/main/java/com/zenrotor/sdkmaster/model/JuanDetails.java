/*
 * One entry of the list returned by queryJuanDetails: an id, a title and a float price, readable
 * only through getters.
 */
package com.zenrotor.sdkmaster.model;

public class JuanDetails {
    private int id;
    private String title;
    private float price;

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public float getPrice() {
        return this.price;
    }
}
