/*
 * Base list fragment that takes an item listener from its activity and resolves the theme's
 * secondary text colour, which subclasses use to tint icons. The colour is read in
 * onActivityCreated, so getSecondaryTextColor returns 0 before then.
 */
package com.galbetix.player.ui.browse;

import android.app.Activity;
import android.app.ListFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

public class ThemedListFragment extends ListFragment {
    private int secondaryTextColor;
    protected ItemIdListener listener;

    public interface ItemIdListener {
        public void onItemSelected(long id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemIdListener) {
            // The listener stays null when the activity does not implement the interface, so
            // subclasses check for null before calling it.
            this.listener = (ItemIdListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            Resources.Theme theme = activity.getTheme();
            TypedValue typedValue = new TypedValue();
            // Passing true follows references, so resourceId names the final colour resource.
            theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            secondaryTextColor = getResources().getColor(typedValue.resourceId);
        }
    }

    protected int getSecondaryTextColor() {
        return secondaryTextColor;
    }
}
