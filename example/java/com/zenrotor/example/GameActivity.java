/*
 * Sample game screen that takes the SDK through one session as a chain of callbacks. onCreate
 * registers the login and logout listeners and then initializes the SDK. Init success opens the
 * login page, login success submits a role, a submitted role starts a purchase, and either payment
 * result calls clearLogin. Every step prints a line to System.out, and ExampleRun reads those
 * lines to tell when the session has reached a logout callback. The listeners are set before
 * initSdk, so they are already in place when the later steps report back.
 */
package com.zenrotor.example;

import android.app.Activity;
import android.os.Bundle;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

public class GameActivity extends Activity {
    /**
     * The same manager from getInstance handles every step: listeners, init, login, role
     * submission and payment.
     */
    private final InnerSdkManager sdk = InnerSdkManager.getInstance();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sdk.setLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(final LogincallBack back) {
                // authInfo is a final field created with the callback object, so it is never null
                // here, but realname may be null and would print as "null".
                System.out.println("loginSuccess mem_id=" + back.mem_id + " uid=" + back.uid + " realname=" + back.authInfo.realname);
                GameActivity.this.enterGame(back);
            }

            @Override
            public void loginError(final LoginErrorMsg msg) {
                System.out.println("loginError " + msg.code + " " + msg.msg);
            }
        });
        this.sdk.setLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(final int type, final String code, final String msg) {
                System.out.println("logoutSuccess " + type + " " + code + " " + msg);
            }

            @Override
            public void logoutError(final int type, final String code, final String msg) {
                System.out.println("logoutError " + type + " " + code + " " + msg);
            }
        });
        this.sdk.initSdk(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(final String code, final String msg) {
                System.out.println("initSuccess " + code + " " + msg);
                // The login page opens only after init succeeds; on initError the chain stops and
                // no later step runs.
                GameActivity.this.sdk.openLoginPage();
            }

            @Override
            public void initError(final String code, final String msg) {
                System.out.println("initError " + code + " " + msg);
            }
        });
    }

    /**
     * The role id is derived from the member id; for example, mem_id "42" gives role id "r42".
     */
    private void enterGame(final LogincallBack back) {
        final RoleInfo role = new RoleInfo();
        role.setServer_id("1");
        role.setServer_name("S1");
        role.setRole_id("r" + back.mem_id);
        role.setRole_name("hero");
        role.setRole_level(1);
        role.setEvent(1);
        this.sdk.submitRoleInfo(role, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                System.out.println("submitSuccess");
                // The purchase starts only after the role is accepted, and it passes the same
                // RoleInfo so the order carries it.
                GameActivity.this.buyGems(role);
            }

            @Override
            public void submitFail(final String msg) {
                System.out.println("submitFail " + msg);
            }
        });
    }

    private void buyGems(final RoleInfo role) {
        final CustomPayParam param = new CustomPayParam();
        // The order id is "cp" followed by the current epoch milliseconds, so two orders made in
        // the same millisecond would get the same id.
        param.setCp_order_id("cp" + System.currentTimeMillis());
        param.setProduct_price(6.0f);
        param.setProduct_id("gems60");
        param.setProduct_name("60 gems");
        param.setRole(role);
        this.sdk.pay(param, new OnPaymentListener() {
            @Override
            public void paymentSuccess(final PaymentCallbackInfo info) {
                System.out.println("paymentSuccess " + info.msg + " " + info.money);
                // Login is cleared after a successful payment as well as after a failed one, so
                // the session ends either way.
                GameActivity.this.sdk.clearLogin();
            }

            @Override
            public void paymentError(final PaymentErrorMsg msg) {
                System.out.println("paymentError " + msg.code + " " + msg.msg + " " + msg.money);
                GameActivity.this.sdk.clearLogin();
            }
        });
    }
}
