/*
 * Shows one confirm/cancel dialog at a time, held in a static field. showDialog first dismisses
 * any dialog still held, then builds a new one with the message. Either button dismisses the
 * dialog before calling the listener's matching method.
 */
package sdk.core.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.gamesdk.listener.OnDialogListener;

public class DialogManager {
    private static Dialog dialog;

    public static void showDialog(final Activity activity, final String text, final OnDialogListener l) {
        // Dismissing the previous dialog first keeps at most one on screen.
        release();
        final Dialog d = new Dialog(activity, R.style.huo_sdk_customDialog);
        d.setContentView(R.layout.huo_dialog_exit_view);
        ((TextView) d.findViewById(R.id.message_tv)).setText(text);
        d.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                d.dismiss();
                l.onConfirm();
            }
        });
        d.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                d.dismiss();
                l.onCancel();
            }
        });
        // Stored before show so a later release or showDialog can dismiss it.
        dialog = d;
        d.show();
    }

    public static void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
