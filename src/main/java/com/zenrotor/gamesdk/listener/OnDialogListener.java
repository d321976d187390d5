/*
 * Dialog result callback with one method for confirming and one for cancelling.
 */
package com.zenrotor.gamesdk.listener;

public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
