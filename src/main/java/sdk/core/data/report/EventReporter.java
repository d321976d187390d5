/*
 * Singleton that sends named events, with an optional success flag and data, through NetworkApi.
 * report passes null for success and reportResult passes a boolean; both ignore the reply.
 * reportResultWithCallback hands the reply to the caller instead.
 */
package sdk.core.data.report;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;

public class EventReporter {
    public static final String EVENT_INIT = "init";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PAY = "pay";
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(final String event, final String data) {
        // A null success marks a plain event with no outcome; LoginTest checks that login events
        // do carry a success field.
        NetworkApi.getInstance().event(event, null, data).enqueue(silent());
    }

    public void reportResult(final String event, final boolean success, final String data) {
        NetworkApi.getInstance().event(event, success, data).enqueue(silent());
    }

    public void reportResultWithCallback(final String event, final boolean success, final String data, final BaseServerCallback l) {
        NetworkApi.getInstance().event(event, success, data).enqueue(l);
    }

    /**
     * A new no-op callback on each call, so the replies and failures of fire-and-forget reports
     * are dropped.
     */
    private static BaseServerCallback<Object> silent() {
        return new BaseServerCallback<Object>() {
            @Override
            public void onSuccess(final Object data, final String msg) {
            }

            @Override
            protected void onError(final int code, final String msg) {
            }
        };
    }
}
