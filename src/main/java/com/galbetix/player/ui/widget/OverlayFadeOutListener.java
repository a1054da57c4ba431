/*
 * Animation listener that sets the overlay label's alpha to zero when the fade ends, so the text
 * stays hidden.
 */
package com.galbetix.player.ui.widget;

import android.view.animation.Animation;

class OverlayFadeOutListener extends CardboardOverlayView.OverlayAnimationListener {
    final CardboardOverlayView overlay;

    OverlayFadeOutListener(CardboardOverlayView overlay) {
        // The inner superclass needs an enclosing overlay instance, which this qualified super
        // call supplies.
        overlay.super();
        this.overlay= overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.setTextAlpha(0.0f);
    }
}
