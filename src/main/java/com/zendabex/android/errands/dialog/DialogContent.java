package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * The frame of BirthDialog, CallDialog, LoginDialog and WXDialog: the layout fills the dialog's
 * window (and centers its card there), and back or an outside tap does not close it.
 */
final class DialogContent {
    private DialogContent() {
    }

    static View fill(Dialog dialog, int layout) {
        View view = LayoutInflater.from(dialog.getContext()).inflate(layout, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        return view;
    }
}
