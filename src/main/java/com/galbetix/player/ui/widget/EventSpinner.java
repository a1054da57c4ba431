/*
 * Spinner that tracks whether its dropdown is open and reports opening and closing to an optional
 * listener. Opening is caught in performClick, which sets the flag and notifies before the base
 * class handles the click. Nothing in this class calls onDropdownClosed, so the code using the
 * spinner must call it when the dropdown closes, or isDropdownOpen stays true.
 */
package com.galbetix.player.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Vista especializada para Spinner a la que se le ha añadido la capacidad de notificar de
 * ciertos eventos.
 */
public class EventSpinner extends Spinner {
    /**
     * Starts false, is set true on each click and goes back to false only through
     * onDropdownClosed.
     */
    private boolean dropdownOpen= false;
    /**
     * Null means no notifications; only one listener is held, and setting a new one replaces the
     * old.
     */
    private SpinnerEventsListener listener;

    public EventSpinner(Context context) {
        super(context);
    }

    public EventSpinner(Context context, int mode) {
        super(context, mode);
    }

    public EventSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EventSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    public EventSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

    public void setOnSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {
        listener = onSpinnerEventsListener;
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened
        dropdownOpen= true;
        // The listener hears the open event before super.performClick runs, so it is notified even
        // if the base class then shows nothing.
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void onDropdownClosed() {
        // register that the Spinner was closed
        dropdownOpen= false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }

    public boolean isDropdownOpen() {
        return dropdownOpen;
    }

    public interface SpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();

    }
}
