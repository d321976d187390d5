package com.zenrotor.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(final String json, final Class<T> classOfT) {
        return this.gson.fromJson(json, classOfT);
    }

    public String toJson(final Object src) {
        return this.gson.toJson(src);
    }
}
