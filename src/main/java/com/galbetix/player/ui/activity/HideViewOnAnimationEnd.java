package com.galbetix.player.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Animator listener that hides the given view once the animation finishes, then passes the search
 * activity to ActivityCompat to finish after its transition.
 */
class HideViewOnAnimationEnd extends AnimatorListenerAdapter {
    final SearchActivity activity;
    final View view;


    HideViewOnAnimationEnd(SearchActivity activity, View view) {
        this.activity= activity;
        this.view= view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        ActivityCompat.finishAfterTransition(activity);
    }
}
