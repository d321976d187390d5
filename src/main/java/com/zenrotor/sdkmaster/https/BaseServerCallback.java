/*
 * Base Retrofit callback for calls whose body is a ServerResponse envelope. onResponse calls
 * onSuccess with the data and the message only for an HTTP success whose body has code 200. Every
 * other outcome goes through fail, which records the request path, code and message in the error
 * log store and then calls onError. Subclasses must implement onSuccess and may override onError
 * or recordError.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdk.core.base.util.log.ErrorLogStore;

public abstract class BaseServerCallback<T> implements Callback<ServerResponse<T>> {
    public abstract void onSuccess(T data, String msg);

    protected void onError(final int code, final String msg) {
        Logger.e("BaseServerCallback", "code=" + code + " msg=" + msg);
    }

    protected void recordError(final String path, final int code, final String msg) {
        ErrorLogStore.getInstance().record(path, code, msg);
    }

    @Override
    public void onResponse(final Call<ServerResponse<T>> call, final Response<ServerResponse<T>> response) {
        final ServerResponse<T> body = response.body();
        // For example, HTTP 200 with body code 500 calls fail with 500 and the body's message,
        // while HTTP 404 with no decodable body calls fail with 404 and the HTTP status message.
        if (response.isSuccessful() && body != null && body.code == 200) {
            this.onSuccess(body.data, body.msg);
        } else if (body != null) {
            this.fail(call, body.code, body.msg);
        } else {
            this.fail(call, response.code(), response.message());
        }
    }

    @Override
    public void onFailure(final Call<ServerResponse<T>> call, final Throwable t) {
        // Network and conversion errors use code -1 with the throwable's message, which may be
        // null.
        this.fail(call, -1, t.getMessage());
    }

    private void fail(final Call<ServerResponse<T>> call, final int code, final String msg) {
        // recordError runs before onError, so the error is already logged when the subclass
        // handles it.
        this.recordError(call.request().url().encodedPath(), code, msg);
        this.onError(code, msg);
    }
}
