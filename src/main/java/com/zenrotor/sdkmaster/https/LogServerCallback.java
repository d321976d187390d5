/*
 * Callback for requests with untyped data whose failures are not written to the error log store,
 * because recordError is overridden to do nothing.
 */
package com.zenrotor.sdkmaster.https;

public abstract class LogServerCallback extends BaseServerCallback<Object> {
    @Override
    protected void recordError(final String path, final int code, final String msg) {
    }
}
