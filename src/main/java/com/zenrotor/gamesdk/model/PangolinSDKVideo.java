/*
 * Holds one extra string through a getter and a setter.
 */
package com.zenrotor.gamesdk.model;

public class PangolinSDKVideo {
    private String extra;

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }
}
