package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.R;
import com.game.sdk.so.SdkNative;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.utils.MasterWSClientService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Plays the host game's and the device's part: a game activity, the SDK's service, the listeners. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected final InnerSdkManager sdk = InnerSdkManager.getInstance();
    protected final List<String> results = new CopyOnWriteArrayList<>();
    protected Application app;
    protected Activity game;
    protected ServiceController<MasterWSClientService> ws;
    protected LogincallBack lastLogin;

    @Before
    public void startGame() {
        StubServer.start();
        StubServer.reset();
        this.app = RuntimeEnvironment.getApplication();
        this.ws = Robolectric.buildService(MasterWSClientService.class);
        shadowOf(this.app).setComponentNameAndServiceForBindService(new ComponentName(this.app, MasterWSClientService.class), this.ws.get().onBind(null));
        this.game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkNative.reset(this.game);
        this.sdk.setLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(final LogincallBack back) {
                SdkTestCase.this.lastLogin = back;
                SdkTestCase.this.results.add("loginSuccess:" + back.mem_id);
            }

            @Override
            public void loginError(final LoginErrorMsg msg) {
                SdkTestCase.this.results.add("loginError");
            }
        });
        this.sdk.setLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(final int type, final String code, final String msg) {
                SdkTestCase.this.results.add("logoutSuccess:" + type);
            }

            @Override
            public void logoutError(final int type, final String code, final String msg) {
                SdkTestCase.this.results.add("logoutError:" + type);
            }
        });
    }

    /** Waits for the socket to close, so that no message of this test reaches the next one. */
    @After
    public void stopGame() throws InterruptedException {
        this.ws.destroy();
        this.ws.get().client.closeBlocking();
    }

    protected void await(final BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; results so far: " + this.results + ", last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a listener's result and takes it off the list, so the same result can be awaited again. */
    protected void awaitResult(final String result) {
        this.await(() -> this.results.contains(result));
        this.results.remove(result);
    }

    protected void setMeta(final String name, final Object value) {
        final android.os.Bundle meta = shadowOf(this.app.getPackageManager()).getInternalMutablePackageInfo(this.app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            meta.remove(name);
        } else {
            meta.putString(name, String.valueOf(value));
        }
    }

    protected void startInit() {
        this.sdk.initSdk(this.game, new OnInitSdkListener() {
            @Override
            public void initSuccess(final String code, final String msg) {
                SdkTestCase.this.results.add("initSuccess:" + code);
            }

            @Override
            public void initError(final String code, final String msg) {
                SdkTestCase.this.results.add("initError:" + code + ":" + msg);
            }
        });
        // The system creates the service that initSdk started, once.
        if (shadowOf(this.app).getNextStartedService() != null && this.ws.get().client == null) {
            this.ws.create();
        }
    }

    protected void init() {
        this.startInit();
        this.awaitResult("initSuccess:200");
    }

    protected OnPaymentListener paymentListener() {
        return new OnPaymentListener() {
            @Override
            public void paymentSuccess(final PaymentCallbackInfo info) {
                SdkTestCase.this.results.add("paymentSuccess:" + info.msg);
            }

            @Override
            public void paymentError(final PaymentErrorMsg msg) {
                SdkTestCase.this.results.add("paymentError:" + msg.msg);
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(final Class<T> type) {
        final Intent intent = shadowOf(this.app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The SDK ignores a second tap on login or pay within 300 ms, as a player's taps would be. */
    protected static void pauseLikeAPlayer() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected MasterActivity openLogin() {
        pauseLikeAPlayer();
        this.sdk.openLoginPage();
        shadowOf(Looper.getMainLooper()).idle();
        return this.startNext(MasterActivity.class);
    }

    protected void type(final Activity screen, final int id, final String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(final Activity screen, final int id) {
        screen.findViewById(id).performClick();
    }

    protected MasterActivity submitAccount(final String username, final String password) {
        final MasterActivity login = this.openLogin();
        this.type(login, R.id.dittext_account_input, username);
        this.type(login, R.id.edittext_account_pwd, password);
        this.click(login, R.id.btn_account_register);
        return login;
    }

    protected void loginAs(final String username, final String password, final String memId) {
        this.submitAccount(username, password);
        this.awaitResult("loginSuccess:" + memId);
    }

    protected int dot(final int id) {
        return this.game.getWindow().getDecorView().findViewById(id).getVisibility();
    }

    protected View toolbarButton() {
        return this.game.getWindow().getDecorView().findViewById(R.id.huo_sdk_iv_circle);
    }
}
