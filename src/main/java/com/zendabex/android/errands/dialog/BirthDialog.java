package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zendabex.android.errands.R;

/**
 * Centered birthday greeting that MainActivity shows when the server's reminder is due; its one
 * button closes it.
 */
public class BirthDialog extends Dialog {

    /**
     * id is what MainActivity passes (""); the greeting is the same for everyone.
     */
    public BirthDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = DialogContent.fill(this, R.layout.dialog_birth);
        view.findViewById(R.id.tv_birth_ok).setOnClickListener(v -> dismiss());
    }
}
