package com.galbetix.player.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.galbetix.player.R;

/**
 * Container layout with a toolbar.
 */
public class ToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);
        // Makes the toolbar from the shared layout the action bar of this activity.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /*
     * Returns the ID for the main content view.
     */
    protected int getContentViewId() {
        return R.id.main_content;
    }
}
