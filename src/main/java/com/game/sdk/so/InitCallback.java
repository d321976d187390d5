/*
 * Result callback of SdkNativeApi.init: onSuccess when an app key is present, onFailure with a
 * code and a message otherwise.
 */
package com.game.sdk.so;

public interface InitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
