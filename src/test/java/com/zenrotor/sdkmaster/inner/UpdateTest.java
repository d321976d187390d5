package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** On its own: an update answer leaves the init unfinished until the game restarts. */
public class UpdateTest extends SdkTestCase {
    @Test
    public void updateAnswerOpensPromptAndItsButtonDownloads() {
        this.setMeta("ZENROTOR_APP_ID", 1002);
        this.startInit();
        this.await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("修复重要问题，请更新到最新版本", ((TextView) prompt.findViewById(R.id.huo_sdk_tv_updateContent)).getText().toString());
        assertFalse(this.results.contains("initSuccess:200"));
        prompt.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        this.await(() -> shadowOf(this.app).peekNextStartedActivity() != null);
        final Intent install = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        final File apk = new File(install.getData().getPath());
        assertEquals(this.app.getExternalFilesDir("updateAPK"), apk.getParentFile());
        assertEquals(4096, apk.length());
        assertFalse(prompt.isShowing());
    }
}
