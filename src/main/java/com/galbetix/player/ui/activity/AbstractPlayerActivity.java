package com.galbetix.player.ui.activity;

import android.os.Bundle;

import com.galbetix.player.util.SystemUiHider;

/**
 * A player screen kept in full screen: the controls come back when the system bars do.
 */
public abstract class AbstractPlayerActivity extends BaseActivity {

    private SystemUiHider systemUiHider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onResume first uses it.
        systemUiHider = new SystemUiHider(getWindow(), new SystemUiVisibilityListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden again on every resume, because the bars come back while the screen is left.
        systemUiHider.hide();
    }

    /**
     * Call on window focus changes; a dialog or a lost focus can bring the bars back.
     */
    public void hideSystemUi(boolean hasFocus) {
        systemUiHider.hideIfFocused(hasFocus);
    }

    public abstract void onControlsShown();

    public abstract void onControlsHidden();
}
