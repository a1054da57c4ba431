package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity, under the shrunk name the app calls it
 * by. It hands on to the framework Activity: the toolbar becomes the framework action bar.
 */
public class m extends Activity {

    /**
     * setSupportActionBar.
     */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * getSupportActionBar: null when the activity has no action bar.
     */
    public a_2 f() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }

    /**
     * setSupportProgress: hands the value to the window's progress feature, which ignores it when
     * the window has no progress bar.
     */
    public void a(int progress) {
        setProgress(progress);
    }
}
