package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Shown by LoginActivity right after a registration: offers real-person verification (认证) or
 * to skip it (取消). The caller sets both buttons' listeners after show().
 */
public class LoginDialog extends Dialog {
    public TextView tv_rezheng;
    public TextView tv_quxiao;

    /**
     * The two strings are what LoginActivity passes (both ""); the texts are the layout's.
     */
    public LoginDialog(Context context, int themeResId, String id, String info) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = DialogContent.fill(this, R.layout.dialog_login);
        tv_rezheng = view.findViewById(R.id.tv_rezheng);
        tv_quxiao = view.findViewById(R.id.tv_quxiao);
    }
}
