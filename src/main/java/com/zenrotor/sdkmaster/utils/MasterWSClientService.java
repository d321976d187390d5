/*
 * Service that owns one MasterWSClient for its whole lifetime. It connects to the URL that
 * getMetaData returns for ZENROTOR_WS_URL on create and closes the client on destroy. Bound
 * callers reach the service, and through it the public client field, via WSClientBinder.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.game.sdk.SdkNativeApi;

import java.net.URI;

public class MasterWSClientService extends Service {
    public MasterWSClient client;
    private final WSClientBinder binder = new WSClientBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        this.client = new MasterWSClient(this, URI.create(SdkNativeApi.getMetaData(this, "ZENROTOR_WS_URL")));
        // connect returns at once, and the handshake completes on the client's own thread.
        this.client.connect();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        this.client.close();
        super.onDestroy();
    }

    public class WSClientBinder extends Binder {
        public MasterWSClientService getService() {
            return MasterWSClientService.this;
        }
    }
}
