/*
 * Keeps failed-request lines in app-private preferences, together with a pending flag that marks
 * logs waiting to be uploaded. record appends a line and sets the flag, and shouldUpload reads the
 * flag. reset clears only the flag and clear removes only the logs, so the two are cleared
 * separately. InitTest sees the logs emptied on the next start.
 */
package sdk.core.base.util.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class ErrorLogStore {
    private static final String PREFS_NAME = "zenrotor_error_log";
    private static final String KEY_LOGS = "logs";
    private static final String KEY_PENDING = "pending";
    private static final ErrorLogStore INSTANCE = new ErrorLogStore();

    public static ErrorLogStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void record(final String path, final int code, final String msg) {
        // Each line holds the time in ms, path, code and message separated by spaces; InitTest
        // looks for the "/api/login 401" part.
        final String line = System.currentTimeMillis() + " " + path + " " + code + " " + msg;
        final String logs = this.getLogs();
        // The whole log string is rewritten on each record, with lines joined by newlines; apply
        // writes it asynchronously.
        this.prefs().edit()
                .putString(KEY_LOGS, logs.isEmpty() ? line : logs + "\n" + line)
                .putBoolean(KEY_PENDING, true)
                .apply();
    }

    public boolean shouldUpload() {
        return this.prefs().getBoolean(KEY_PENDING, false);
    }

    public void reset() {
        this.prefs().edit().putBoolean(KEY_PENDING, false).apply();
    }

    /**
     * Returns an empty string when nothing has been recorded, or after clear.
     */
    public String getLogs() {
        return this.prefs().getString(KEY_LOGS, "");
    }

    public synchronized void clear() {
        this.prefs().edit().remove(KEY_LOGS).apply();
    }
}
