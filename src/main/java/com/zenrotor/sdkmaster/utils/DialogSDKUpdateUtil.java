/*
 * Non-cancellable update dialog kept in static fields, so download code can report progress
 * without holding a reference to it. showDialog builds the dialog with the update text. Confirm
 * hides the button, reveals the progress bar and percentage label and calls the listener's down.
 * setProgress updates both of them until dismissDialog clears the dialog.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.R;

public class DialogSDKUpdateUtil {
    private static Dialog dialog;
    private static ProgressBar progressBar;
    private static TextView downContent;

    public static void showDialog(final Activity activity, final String text, final OnDownListener l) {
        dialog = new Dialog(activity, R.style.huo_sdk_customDialog);
        dialog.setContentView(R.layout.huo_sdk_activity_update);
        dialog.setCancelable(false);
        progressBar = (ProgressBar) dialog.findViewById(R.id.huo_sdk_pb_down);
        downContent = (TextView) dialog.findViewById(R.id.huo_sdk_tv_downContent);
        ((TextView) dialog.findViewById(R.id.huo_sdk_tv_updateContent)).setText(text);
        dialog.findViewById(R.id.huo_sdk_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downContent.setVisibility(View.VISIBLE);
                l.down();
            }
        });
        dialog.show();
    }

    public static void setProgress(final int progress) {
        // Calls after dismissDialog are ignored, because dialog is null by then.
        if (dialog == null) {
            return;
        }
        progressBar.setProgress(progress);
        // The value is used as given; for example, 42 shows "42%".
        downContent.setText(progress + "%");
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field is what turns later setProgress calls into no-ops.
            dialog = null;
        }
    }

    public interface OnDownListener {
        void down();
    }
}
