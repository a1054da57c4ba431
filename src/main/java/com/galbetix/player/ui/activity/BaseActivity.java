/*
 * Common base for the app's activities. Each lifecycle callback runs the superclass step first and
 * then passes the activity to the application object, which is cast to MainApp, so the app's
 * application class must be MainApp. The action bar home item is routed through onBackPressed, so
 * a subclass that overrides back handling also changes what the up arrow does.
 */
package com.galbetix.player.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.galbetix.player.MainApp;

/**
 * Base activity that reports its lifecycle to the application and handles
 * the home button.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApp) getApplication()).checkFirstRun(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MainApp) getApplication()).trackActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MainApp) getApplication()).trackActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, so only the default branch can return false, and only when the
        // superclass returns false.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public void setDisplayHomeAsUp(boolean display) {
        // getSupportActionBar returns null until a toolbar or action bar has been installed, so
        // call this after setSupportActionBar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(display);
        }
    }

}
