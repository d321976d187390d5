/*
 * WebSocket client that sends a JSON ping on a timer every heartbeat-time seconds once connected.
 * It rebroadcasts every received text message as an app-local broadcast sent from the main thread.
 * The timer lives from onOpen to onClose, and errors are only logged.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MasterWSClient extends WebSocketClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer timer;

    public MasterWSClient(final Context context, final URI uri) {
        super(uri);
        this.context = context;
    }

    @Override
    public void onOpen(final ServerHandshake handshake) {
        // heartbeatTime is in seconds: 30 gives a 30000 ms period, with the first ping one period
        // after opening. Zero or a negative value turns pings off.
        final long period = InnerSdkManager.heartbeatTime * 1000L;
        if (period > 0) {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Checked on each tick because the socket can close before onClose cancels the
                    // timer.
                    if (MasterWSClient.this.isOpen()) {
                        MasterWSClient.this.send("{\"type\":\"ping\"}");
                    }
                }
            }, period, period);
        }
    }

    @Override
    public void onMessage(final String text) {
        // Posted to the main looper because the client's callbacks run on its own thread;
        // setPackage limits delivery to this app.
        this.mainHandler.post(() -> this.context.sendBroadcast(new Intent("com.xdw.ddm.mascontent").putExtra("message", text).setPackage(this.context.getPackageName())));
    }

    @Override
    public void onClose(final int code, final String reason, final boolean remote) {
        // The null check covers a close with no timer, as when heartbeats are off.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onError(final Exception ex) {
        Logger.e("ws", String.valueOf(ex));
    }
}
