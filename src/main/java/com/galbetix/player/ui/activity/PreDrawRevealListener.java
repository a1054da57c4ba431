package com.galbetix.player.ui.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;

/**
 * Animates the search panel in response to the system calling its
 * onPreDraw() method and prior to drawing into its canvas.
 * The search panel is revealed in a circle from its top right corner,
 * growing to the height of its parent.
 */
class PreDrawRevealListener implements ViewTreeObserver.OnPreDrawListener {

    final SearchActivity activity;
    final View view;

    PreDrawRevealListener(SearchActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once so the reveal plays only on the first draw.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        int listHeight = ((ViewGroup) view.getParent()).getHeight();
        Animator reveal = ViewAnimationUtils.createCircularReveal(view,
                view.getRight(), view.getTop(),
                0, listHeight);
        reveal.setDuration(250);
        reveal.setInterpolator(
                AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in));
        reveal.start();
        // Skips this frame so the view doesn't appear fully drawn before the animation starts.
        return false;
    }
}
