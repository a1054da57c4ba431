package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity. It hands on to the framework Activity: the
 * toolbar becomes the framework action bar.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Null when the activity has no action bar.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper is made on each call, while the support library keeps one.
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    /**
     * Hands the value to the window's progress feature, which ignores it when the window has no
     * progress bar.
     */
    public void setSupportProgress(int progress) {
        setProgress(progress);
    }
}
