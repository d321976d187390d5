package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;

import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdk.core.data.SessionData;
import stubserver.StubServer;

public class MiscTest extends SdkTestCase {
    @Test
    public void liveMessagesSetAndClearTheMessageDot() throws Exception {
        this.init();
        // The socket that init opened is greeted before anyone signs in.
        this.await(() -> !org.robolectric.Shadows.shadowOf(this.app).getBroadcastIntents().isEmpty());
        this.loginAs("player1", "pass123", "10001");
        this.await(() -> this.toolbarButton() != null && StubServer.isBound("10001"));
        try (InputStream read = new URL(StubServer.BASE + "float/read?user_token=" + SessionData.userToken).openStream()) {
            read.readAllBytes();
        }
        this.await(() -> this.dot(R.id.huo_sdk_tv_msg) == View.GONE);
        StubServer.addMessage("10001", "新活动");
        this.await(() -> this.dot(R.id.huo_sdk_tv_msg) == View.VISIBLE);
    }

    @Test
    public void rewardVideoActivityFinishesAfterTheAdCloses() {
        this.init();
        final PangolinSDKVideo video = new PangolinSDKVideo();
        video.setExtra("level-3");
        this.sdk.showRewardVideo(video);
        this.await(() -> org.robolectric.Shadows.shadowOf(this.app).peekNextStartedActivity() != null);
        final CsjRewardVideoActivity ad = this.startNext(CsjRewardVideoActivity.class);
        assertEquals("level-3", ad.getIntent().getStringExtra("extra"));
        this.await(ad::isFinishing);
    }

    @Test
    public void trackingReachesTheStandInsAndTheServer() {
        this.sdk.initAppLog(this.game, "applog-1", "test");
        this.sdk.initTurbo(this.game, "turbo-1", "game", "test");
        this.init();
        this.sdk.setHeaderInfo(new HashMap<>());
        this.sdk.pauseTracking();
        this.sdk.resumeTracking();
        this.loginAs("player1", "pass123", "10001");
        this.await(() -> StubServer.ttReports().size() == 3);
        assertEquals(Arrays.asList("1", "2", "3"), StubServer.ttReports().stream().map(r -> r.get("event_id").getAsString()).sorted().collect(Collectors.toList()));
        assertTrue(this.logged("AppLog", "setHeaderInfo"));
        assertTrue(this.logged("AppLog", "onPause"));
        assertTrue(this.logged("AppLog", "register andsdk true"));
        assertTrue(this.logged("TurboAgent", "init appId=turbo-1"));
        assertTrue(this.logged("TurboAgent", "onPageResume"));
        assertTrue(this.logged("TurboAgent", "onRegister"));
    }

    @Test
    public void dialogButtonsReachTheListenerAndRecycleExits() {
        this.init();
        this.sdk.showDialog(this.game, "确定退出游戏？", this.dialogListener());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏？", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        this.sdk.showDialog(this.game, "确定退出游戏？", this.dialogListener());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        assertEquals("[confirm, cancel]", this.results.toString());

        this.loginAs("player1", "pass123", "10001");
        this.await(() -> this.toolbarButton() != null);
        this.sdk.showDialog(this.game, "确定退出游戏？", this.dialogListener());
        final SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission perm) {
            }

            @Override
            public void checkExit(final int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            this.sdk.recycle();
            fail("recycle() should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(this.toolbarButton());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private OnDialogListener dialogListener() {
        return new OnDialogListener() {
            @Override
            public void onConfirm() {
                MiscTest.this.results.add("confirm");
            }

            @Override
            public void onCancel() {
                MiscTest.this.results.add("cancel");
            }
        };
    }

    private boolean logged(final String tag, final String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
