/*
 * The player's character as reported to the SDK: server, role id and name, level, an event number
 * and two extra values. GameActivity fills the server, role and event fields before
 * submitRoleInfo, and NetworkApi.upRole and preorder place the whole object into the request body
 * under "role", where Gson names each JSON key after its field, such as server_id. ddm and
 * online_time have setters but no getters.
 */
package com.zenrotor.gamesdk.model;

public class RoleInfo {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    /**
     * A plain int, so an unset level is sent as 0.
     */
    private int role_level;
    private int event;
    private String ddm;
    /**
     * A long field, set through setOnlineTime even though the field name differs.
     */
    private long online_time;

    public String getServer_id() {
        return this.server_id;
    }

    public void setServer_id(final String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return this.server_name;
    }

    public void setServer_name(final String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return this.role_id;
    }

    public void setRole_id(final String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return this.role_name;
    }

    public void setRole_name(final String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return this.role_level;
    }

    public void setRole_level(final int role_level) {
        this.role_level = role_level;
    }

    public int getEvent() {
        return this.event;
    }

    public void setEvent(final int event) {
        this.event = event;
    }

    public void setDdm(final String ddm) {
        this.ddm = ddm;
    }

    public void setOnlineTime(final long online_time) {
        this.online_time = online_time;
    }
}
