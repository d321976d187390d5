/*
 * Tests SDK initialisation against a stub server. They cover settings applied from start-up, error
 * results for a missing key or unknown app, a second init when start-up asks for one, and upload
 * of stored error logs on the next start. They also cover install-trace values taken from the
 * clipboard. Outcomes are read from the shared results list and from the stub server's recorded
 * events.
 */
package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.game.sdk.R;
import com.game.sdk.account.store.AccountStore;

import java.util.Arrays;

import org.junit.Test;

import sdk.core.base.util.log.ErrorLogStore;
import sdk.core.data.SessionData;
import stubserver.StubServer;

public class InitTest extends SdkTestCase {
    @Test
    public void initEndsInSuccessWithTheStartUpSettings() {
        this.init();
        // init applies the start-up settings: a heartbeat of 30 and the oauth list qq, wx are the
        // expected values.
        assertEquals(30, InnerSdkManager.heartbeatTime);
        assertEquals(Arrays.asList("qq", "wx"), SessionData.oauthList);
        // The first recorded event must be the init report.
        assertEquals("init", StubServer.events().get(0).get("event").getAsString());
    }

    @Test
    public void missingAppKeyOrUnknownAppEndsInInitError() {
        // First case: with no app key, init fails with code -1 and the not-found string.
        this.setMeta("ZENROTOR_APP_KEY", null);
        this.startInit();
        this.awaitResult("initError:-1:" + this.app.getString(R.string.app_key_not_found));

        this.setMeta("ZENROTOR_APP_KEY", "test-key");
        this.setMeta("ZENROTOR_APP_ID", 9999);
        // Native state is reset between the two init attempts.
        com.game.sdk.so.SdkNative.reset(this.game);
        this.startInit();
        // A known key with app id 9999 gives the server's 400 refusal, and no success may appear.
        this.awaitResult("initError:400:应用不存在");
        assertFalse(this.results.contains("initSuccess:200"));
    }

    @Test
    public void toggleTwoReinitialisesOnce() {
        // Going by the test name, app 1003's start-up carries toggle 2. The SDK must then init
        // exactly once more, giving two successes and two init events.
        this.setMeta("ZENROTOR_APP_ID", 1003);
        this.startInit();
        this.await(() -> this.results.stream().filter("initSuccess:200"::equals).count() == 2);
        assertEquals(2, StubServer.events().stream().filter(e -> "init".equals(e.get("event").getAsString())).count());
    }

    @Test
    public void failedRequestIsUploadedOnTheNextStart() {
        this.init();
        // A wrong password makes /api/login fail with 401, which ErrorLogStore records.
        this.submitAccount("player1", "wrong");
        this.await(() -> ErrorLogStore.getInstance().getLogs().contains("/api/login 401"));
        this.init();
        // On the next init both must hold: the logs reach the stub server and the local log is
        // emptied.
        this.await(() -> !StubServer.errorLogs().isEmpty() && ErrorLogStore.getInstance().getLogs().isEmpty());
        assertTrue(StubServer.errorLogs().get(0).get("logs").getAsString().contains("/api/login 401"));
    }

    @Test
    public void installTraceSetsDdmOrSavesTheAccountOrClearsBoth() {
        final ClipboardManager clipboard = this.app.getSystemService(ClipboardManager.class);
        // Clipboard text "ddm=abc" sets the ddm value to abc.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "ddm=abc"));
        this.init();
        assertEquals("abc", this.sdk.getDdm());

        // "uid=42" sets the uid and stores an account; the test waits because this completes
        // asynchronously.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "uid=42"));
        this.init();
        this.await(() -> "42".equals(this.sdk.getUid()));
        assertTrue(AccountStore.getInstance(this.app).contains("player1"));

        // An empty clipboard clears both values to empty strings.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        this.init();
        assertEquals("", this.sdk.getDdm());
        assertEquals("", this.sdk.getUid());
    }
}
