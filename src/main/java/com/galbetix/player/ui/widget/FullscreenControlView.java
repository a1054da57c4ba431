package com.galbetix.player.ui.widget;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.galbetix.player.R;
import com.galbetix.player.model.Payload;
import com.galbetix.player.ui.activity.BaseActivity;

public class FullscreenControlView extends BaseControlView implements MediaControllerView {
    /**
     * Actividad a la que pertenece el elemento
     */
    private AppCompatActivity activity;

    public FullscreenControlView(BaseActivity context, boolean showSeekButtons) {
        super(context, showSeekButtons);
        init(context);
        // Set only by this constructor; with the Context-only constructor the activity stays null
        // and show or hide would throw.
        activity= context;
    }

    public FullscreenControlView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public void show() {
        super.show();

        // Muestra la action bar y restaura la navegación del sistema
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        setSystemUiVisible(true);
    }

    @Override
    public void setPayload(Payload payload) {

    }

    @Override
    public void setVolume(int volume, int maxVolume) {

    }

    @Override
    public void hide() {
        super.hide();

        // Oculta la Action Bar y oculta la navegación del sistema
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setSystemUiVisible(false);

    }

    @Override
    public void setAR(int value) {

    }

    @Override
    public void setPlayState(int state) {
        updatePlayPauseImage(state);
    }

    @Override
    public void setVideoMode(int type, int mode) {
        setVideoSelection(type, mode);
    }

    @Override
    public boolean isControlsShowing() {
        return isShowing();
    }

    /**
     * Integer.MAX_VALUE fills the secondary bar while the player prepares, 0 clears it; the next
     * updateProgress sets it to the buffered part.
     */
    @Override
    public void setSecondaryProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setSecondaryProgress(progress);
        }
    }

    /**
     * Muestra u oculta la navegación del sistema.
     * @param visible si la navegación del sistema es visible
     */
    private void setSystemUiVisible(boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Toggles low-profile mode; the full-screen and hide-navigation flags are toggled only
        // when the matching layout flags are already set.
        int newUiOptions = visible ? uiOptions & ~View.SYSTEM_UI_FLAG_LOW_PROFILE : uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            newUiOptions = (visible ? newUiOptions & ~View.SYSTEM_UI_FLAG_FULLSCREEN : newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            newUiOptions = (visible ? newUiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The visibility is written only when it changes, which avoids redundant system UI
        // updates.
        if (newUiOptions != uiOptions) {
            decorView.setSystemUiVisibility(newUiOptions);
        }
    }
}
