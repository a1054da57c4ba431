/*
 * Click listener shared by every glasses cell of the preference table: it reads the clicked cell's
 * holder from its tag, moves the selected look from the old cell to the new one, stores the new
 * code and sends it to analytics.
 */
package com.galbetix.player.ui.widget;

import android.view.View;

import com.galbetix.player.util.AnalyticsHelper;

/**
 * Listener que se aplica a cada item de la tabla de selección de gafas que se crea
 */
class GlassesItemClickListener implements View.OnClickListener {
    final GlassesTablePreference preference;

    GlassesItemClickListener(GlassesTablePreference preference) {
        this.preference= preference;
    }

    @Override
    public void onClick(View v) {
        GlassesTablePreference.GlassesItemHolder itemHolder = (GlassesTablePreference.GlassesItemHolder)v.getTag();
        int newValue = itemHolder.glasses.code;

        // Clicking the cell that is already selected does nothing, so nothing is persisted or
        // tracked again.
        if (preference.selectedValue != newValue) {
            // No holder exists when the stored code matches no listed glasses type; then only the
            // new cell is marked.
            GlassesTablePreference.GlassesItemHolder oldViewHolder = preference.itemViews.get(preference.selectedValue);
            if (oldViewHolder != null) {
                preference.bindItem(oldViewHolder, false);
            }

            preference.bindItem(itemHolder, true);
            preference.selectedValue = newValue;

            // With persistence off, the selection still changes in memory but no change
            // notification is sent.
            if (preference.shouldPersist()) {
                preference.persistInt(preference.selectedValue);

                preference.notifyChanged();
            }

            AnalyticsHelper.trackEventWithLabel(preference.context, 100,
                    Integer.toString(preference.selectedValue));
        }
    }
}
