/*
 * End-to-end login tests that drive MasterActivity and FloatMenuWebActivity under Robolectric
 * against a stub server. They cover account and SMS login, toasted refusals, real-name
 * verification through the web page bridge, account switching, the floating toolbar and logout.
 * Each test runs init first, then waits on the shared results list, toasts, started activities or
 * the stub's recorded events. Results are strings such as "loginSuccess:" followed by the member
 * id.
 */
package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.R;
import com.game.sdk.account.UserSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdk.core.data.report.LogoutEvent;
import stubserver.StubServer;

public class LoginTest extends SdkTestCase {
    @Test
    public void accountLoginCompletesAndShowsTheToolbarWithItsDots() {
        this.init();
        final MasterActivity login = this.submitAccount("player1", "pass123");
        this.awaitResult("loginSuccess:10001");
        // player1 is already verified, so the auth info arrives with the login result.
        assertTrue(this.lastLogin.authInfo.isAuthentication);
        assertEquals("张三", this.lastLogin.authInfo.realname);
        // After success the login screen finishes and the toolbar appears with both dots visible.
        this.await(() -> login.isFinishing() && this.toolbarButton() != null
                && this.dot(R.id.huo_sdk_tv_msg) == View.VISIBLE && this.dot(R.id.tv_voucher_num) == View.VISIBLE);
        assertTrue(UserSession.isLoggedIn());
        // The login event must carry success true, unlike plain events, which send none.
        assertTrue(StubServer.events().stream().anyMatch(e -> "login".equals(e.get("event").getAsString()) && e.has("success") && e.get("success").getAsBoolean()));
    }

    @Test
    public void smsLoginCompletes() {
        this.init();
        final MasterActivity login = this.openLogin();
        // Phone login: request a code, read it back from the stub, then submit it.
        this.type(login, R.id.dittext_input, "13800000001");
        this.click(login, R.id.bt_getcode);
        this.await(() -> StubServer.smsCode("13800000001") != null);
        this.type(login, R.id.edittext_pasw, StubServer.smsCode("13800000001"));
        this.click(login, R.id.btn_register);
        this.awaitResult("loginSuccess:10001");
        this.await(login::isFinishing);
    }

    @Test
    public void refusedInputIsShownAndTheScreenStaysUntilLeft() {
        this.init();
        final MasterActivity login = this.submitAccount("player1", "wrong");
        // A wrong password is refused, and ShownError toasts the server message.
        this.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty password must be refused the same way; the toast is reset so that a fresh one
        // is awaited.
        this.type(login, R.id.edittext_account_pwd, "");
        ShadowToast.reset();
        this.click(login, R.id.btn_account_register);
        this.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        this.type(login, R.id.dittext_input, "13800000001");
        this.click(login, R.id.bt_getcode);
        this.await(() -> StubServer.smsCode("13800000001") != null);
        // Picks a code that is surely different from the one sent: 000000, or 111111 if 000000 was
        // sent.
        this.type(login, R.id.edittext_pasw, "000000".equals(StubServer.smsCode("13800000001")) ? "111111" : "000000");
        ShadowToast.reset();
        this.click(login, R.id.btn_register);
        this.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Refusals keep the screen open and report no login.
        assertFalse(login.isFinishing());
        assertFalse(this.results.contains("loginSuccess:10001"));

        // Back on the login screen cancels the login and finishes the screen.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void unverifiedAccountCompletesThroughTheRealNamePage() throws Exception {
        this.init();
        // player2 is unverified, so login opens the real-name page instead of completing.
        final MasterActivity login = this.submitAccount("player2", "pass456");
        this.await(() -> shadowOf(this.app).peekNextStartedActivity() != null);
        final FloatMenuWebActivity page = this.startNext(FloatMenuWebActivity.class);
        final WebView web = webOf(page);
        final String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries member id 10002, and the login screen has already finished.
        assertEquals(StubServer.BASE + "realname?mem_id=10002", url);
        assertTrue(login.isFinishing());
        assertFalse(this.results.contains("loginSuccess:10002"));

        // Posts the verification form straight to the stub to get the auth data, then feeds that
        // data to the bridge as page script would.
        final JsonObject answer = post("api/auth", "{\"mem_id\":\"10002\",\"realName\":\"李四\",\"id_card\":\"110101200001011234\"}");
        ((FloatMenuWebActivity.AuthBridge) shadowOf(web).getJavascriptInterface("zenrotor")).authResult(answer.get("data").toString());
        this.awaitResult("loginSuccess:10002");
        assertTrue(this.lastLogin.authInfo.isAuthentication);
        assertEquals("2000-01-01", this.lastLogin.authInfo.birthday);
        // The page closes once the server accepts the submitted auth.
        this.await(page::isFinishing);
    }

    @Test
    public void switchAccountAndReloadUser() throws Exception {
        this.init();
        this.loginAs("player1", "pass123", "10001");
        // Fetches player2's user token directly from the stub, so the test can switch accounts
        // without the login screen.
        final String token = post("api/login", "{\"app_id\":1001,\"username\":\"player2\",\"password\":\"pass456\"}").getAsJsonObject("data").get("user_token").getAsString();
        this.sdk.selectAccountLogin("10002", token, this.silent());
        this.awaitResult("loginSuccess:10002");
        final User[] reloaded = new User[1];
        this.sdk.reloadUser(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(final User user, final String msg) {
                reloaded[0] = user;
            }
        });
        this.await(() -> reloaded[0] != null);
        // reloadUser must return the account that was switched to.
        assertEquals("player2", reloaded[0].username);
    }

    @Test
    public void toolbarClickOpensTheUserCentre() {
        this.init();
        this.loginAs("player1", "pass123", "10001");
        this.await(() -> this.toolbarButton() != null);
        // Clicking the toolbar opens the user centre at NetworkApi's float URL, which carries the
        // user token.
        this.toolbarButton().performClick();
        final FloatMenuWebActivity centre = this.startNext(FloatMenuWebActivity.class);
        final WebView web = webOf(centre);
        assertEquals(NetworkApi.getInstance().getFloatApi(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StubServer.BASE + "float?user_token="));
        // Back must not close the user centre, so it has to have been opened with
        // forbid_back_close.
        centre.onBackPressed();
        assertFalse(centre.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndTypeTwoReopensLogin() {
        // Registering lets onLogout record LogoutEvent into results; the finally block unregisters
        // even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            this.init();
            this.loginAs("player1", "pass123", "10001");
            this.await(() -> this.toolbarButton() != null);
            // clearSession gives logout type 1: the toolbar is removed, the session ends and a
            // LogoutEvent is posted.
            this.sdk.clearSession();
            this.awaitResult("logoutSuccess:1");
            this.await(() -> this.toolbarButton() == null);
            assertFalse(UserSession.isLoggedIn());
            assertTrue(this.results.contains("LogoutEvent"));
            // Cleared so the next check sees only what logout type 2 opens.
            shadowOf(this.app).clearNextStartedActivities();

            this.loginAs("player1", "pass123", "10001");
            // Type 2 logs out and reopens the login screen with the logout flag set.
            this.sdk.logout2(2);
            this.awaitResult("logoutSuccess:2");
            final Intent again = shadowOf(this.app).getNextStartedActivity();
            assertEquals("com.xdw.hs.login", again.getAction());
            assertTrue(again.getBooleanExtra("com.xdw.hs.logout", false));

            // Calling clearLogin right after that logout reports logoutError:1.
            this.sdk.clearLogin();
            this.awaitResult("logoutError:1");
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onLogout(final LogoutEvent event) {
        this.results.add("LogoutEvent");
    }

    private static WebView webOf(final FloatMenuWebActivity page) {
        // The activity's only content view is the WebView, so it is child 0 of the content frame.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Callback that ignores success and leaves onError to the base class.
     */
    private BaseServerCallback<Object> silent() {
        return new BaseServerCallback<Object>() {
            @Override
            public void onSuccess(final Object data, final String msg) {
            }
        };
    }

    /**
     * Plain HTTP POST of JSON to the stub that returns the reply body parsed as a JSON object;
     * getInputStream throws on an error status.
     */
    private static JsonObject post(final String path, final String json) throws Exception {
        final HttpURLConnection http = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
