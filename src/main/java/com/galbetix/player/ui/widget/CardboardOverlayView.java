package com.galbetix.player.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A split-screen overlay that shows a fading text message in the pane of each eye.
 */
public class CardboardOverlayView extends LinearLayout {
    private final OverlayPane leftPane;
    private final OverlayPane rightPane;
    private AlphaAnimation textAnimation;

    public CardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Use a horizontal LinearLayout to host the two panes.
        setOrientation(HORIZONTAL);

        // Weight 1 on both panes splits the width evenly, one half per eye.
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);

        // Create a "pane" for each eye for a split-screen interface.
        leftPane = new OverlayPane(context, attrs);
        leftPane.setLayoutParams(params);
        addView(leftPane);

        rightPane = new OverlayPane(context, attrs);
        rightPane.setLayoutParams(params);
        addView(rightPane);

        // Shifts the label in opposite directions in each pane.
        setDepthOffset(0.010f);

        setColor(Color.rgb(255, 143, 0));
        setVisibility(View.VISIBLE);
        // Fades from fully opaque to transparent over 3 seconds, once, so onAnimationEnd then
        // keeps the text hidden.
        textAnimation = new AlphaAnimation(1, 0);
        textAnimation.setDuration(3000);
        textAnimation.setRepeatCount(0);
    }

    /**
     * Resets the label to fully opaque before starting the fade, so a message shown mid-fade
     * starts visible again.
     */
    public void showMessage(String message) {
        setText(message);
        setTextAlpha(1.0f);
        textAnimation.setAnimationListener(new OverlayFadeOutListener(this));
        startAnimation(textAnimation);
    }

    /**
     * Sets the amount by which to shift the overlay label in Cardboard mode.
     *
     * @param depthOffset Offset amount.
     */
    private void setDepthOffset(float depthOffset) {
        leftPane.setDepth(depthOffset);
        rightPane.setDepth(-depthOffset);
    }

    /**
     * Sets the label text.
     *
     * @param text New label text.
     */
    private void setText(String text) {
        leftPane.setLabelText(text);
        rightPane.setLabelText(text);
    }

    /**
     * Sets the label alpha.
     *
     * @param alpha New label alpha.
     */
    final void setTextAlpha(float alpha) {
        leftPane.setLabelAlpha(alpha);
        rightPane.setLabelAlpha(alpha);
    }

    /**
     * Sets the color for the icon and label.
     *
     * @param color Color.
     */
    private void setColor(int color) {
        leftPane.setTintColor(color);
        rightPane.setTintColor(color);
    }

    /**
     * Empty start and repeat callbacks, so subclasses implement only onAnimationEnd.
     */
    abstract class OverlayAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * A simple view group containing an icon and a text label for one eye.
     */
    private class OverlayPane extends ViewGroup {
        private final ImageView icon;
        private final TextView label;
        private float depth;

        public OverlayPane(Context context, AttributeSet attrs) {
            super(context, attrs);
            icon = new ImageView(context, attrs);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setAdjustViewBounds(true);
            addView(icon);
            label = new TextView(context, attrs);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            label.setGravity(Gravity.CENTER);
            label.setShadowLayer(3.0f, 0.0f, 0.0f, Color.DKGRAY);
            addView(label);
        }

        public void setTintColor(int color) {
            icon.setColorFilter(color);
            label.setTextColor(color);
        }

        public void setLabelText(String text) {
            label.setText(text);
        }

        public void setLabelAlpha(float alpha) {
            label.setAlpha(alpha);
        }

        public void setDepth(float depth) {
            this.depth = depth;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;

            float depth = this.depth;
            // On panes wider than 1000 px the offset is scaled by 3.8, e.g. 0.010 becomes 0.038 of
            // the width.
            if (width > 1000) {
                depth = 3.8f * this.depth;
            }

            // Icon is 10% of the pane in each dimension; at 1200x800 with depth 0.038 its left
            // edge is (0.45+0.038)*1200 = 585 and its top is 0.38*800 = 304.
            float iconLeft = (int) ((0.45f + depth) * width);
            float iconTop = (int) ((0.45f - 0.07f) * height);
            icon.layout(
                    (int) iconLeft,
                    (int) iconTop,
                    (int) (iconLeft + width * 0.1f),
                    (int) (iconTop + height * 0.1f));

            // Label spans the full pane width shifted by depth*width and fills the lower 42% of
            // the height, from 58% down to the bottom.
            float labelLeft = depth * width;
            float labelTop = 0.58f * height;
            label.layout(
                    (int) labelLeft, (int) labelTop,
                    (int) (labelLeft + width), (int) ((1 - 0.58f) * height + labelTop));
        }
    }
}
