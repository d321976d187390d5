/*
 * Stores saved accounts in a private SharedPreferences file, with one entry per username. Each
 * entry's value is a JSON array holding the username, password and fast-login token, written with
 * Gson, while contains and remove work on the username key. getInstance builds a new wrapper on
 * every call, but all wrappers use the same named preferences file.
 */
package com.game.sdk.account.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class AccountStore {
    private static final String PREFS_NAME = "zenrotor_accounts";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AccountStore(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(final Context context) {
        return new AccountStore(context);
    }

    public boolean contains(final String username) {
        return this.prefs.contains(username);
    }

    public void save(final String username, final String password, final String fastLoginToken) {
        // For example, save("a", "b", "t") stores ["a","b","t"] under key "a". A later save for
        // the same name replaces the entry, and apply writes to disk in the background.
        this.prefs.edit().putString(username, this.gson.toJson(new String[]{username, password, fastLoginToken})).apply();
    }

    public void remove(final String username) {
        this.prefs.edit().remove(username).apply();
    }
}
