package com.zendabex.android.errands.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendabex.android.errands.utils.SPHelper;

/**
 * Base of the plain screens: an AppCompatActivity that holds the app's settings as sp.
 */
public class BasicActivity extends AppCompatActivity {

    protected SPHelper sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SPHelper(this, "appSeeting");
    }

    public SPHelper getSp() {
        return sp;
    }
}
