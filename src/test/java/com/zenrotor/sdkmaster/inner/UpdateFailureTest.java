package com.zenrotor.sdkmaster.inner;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.game.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On its own, as UpdateTest: the update link's file is gone from the server. */
public class UpdateFailureTest extends SdkTestCase {
    @Test
    public void missingUpdateFileClosesThePromptWithTheFailureToast() {
        this.setMeta("ZENROTOR_APP_ID", 1004);
        this.startInit();
        this.await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        this.await(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prompt.isShowing());
    }
}
