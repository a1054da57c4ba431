package com.galbetix.player.ui.activity;

import android.os.Bundle;

import com.galbetix.player.R;

/**
 * Greeting screen with the app's name; back closes it.
 */
public class HelloActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainApp.checkFirstRun opens this screen for the first activity created after install.
        setContentView(R.layout.activity_hello);
    }
}
