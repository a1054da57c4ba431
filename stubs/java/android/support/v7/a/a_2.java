package android.support.v7.a;

import android.app.ActionBar;

/**
 * Stand-in for the support library's ActionBar, under its shrunk name, over the framework
 * action bar.
 */
public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * setDisplayHomeAsUpEnabled.
     */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * setHomeButtonEnabled.
     */
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /**
     * show.
     */
    public void b() {
        actionBar.show();
    }

    /**
     * hide.
     */
    public void c() {
        actionBar.hide();
    }
}
