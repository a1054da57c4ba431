package com.galbetix.player.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galbetix.player.R;
import com.galbetix.player.model.GlassesType;

import java.util.HashMap;
import java.util.Map;

/**
 * Control para seleccionar un tipo de gafas de entre las que se muestran en forma de tabla con bordes.
 */
public class GlassesTablePreference extends Preference {
    Context context;
    /**
     * El valor actual del elemento seleccionado
     */
    int selectedValue;
    /**
     * Relación de items mostrados
     */
    Map<Integer, GlassesItemHolder> itemViews= new HashMap<>();
    /**
     * Tabla que contiene los datos
     */
    private TableLayout tableLayout;
    /**
     * Listener de click que se aplica a cada elemento insertado en la tabla
     */
    private View.OnClickListener itemClickListener= new GlassesItemClickListener(this);
    /**
     * Color por defecto de los items a reutilizar al tener que desmarcar un item
     */
    private ColorStateList defaultTextColor;
    /**
     * Color de la fuente del item seleccionado
     */
    private ColorStateList selectedTextColor;

    public GlassesTablePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassesTablePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.pref_glasses_table);
        this.context= context;
    }

    /**
     * Resolves theme attributes to color state lists; it must run before bindItem so the colors
     * are not null.
     */
    private void loadThemeColors(Context ctx) {
        TypedValue value = new TypedValue();
        Resources r= ctx.getResources();
        Resources.Theme theme= ctx.getTheme();
        // Aplica como color de la fuente en el estado unselected el color secundario del theme actual
        theme.resolveAttribute(android.R.attr.textColorSecondary, value, true);
        defaultTextColor = r.getColorStateList(value.resourceId);
        // Aplica como color de la fuente en el estado selected el color secundario inverso del theme actual
        theme.resolveAttribute(android.R.attr.textColorSecondaryInverse, value, true);
        selectedTextColor = r.getColorStateList(value.resourceId);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        tableLayout = (TableLayout) view.findViewById(R.id.table_layout);

        // Colors are reloaded on each view creation so that theme changes take effect.
        loadThemeColors(context);

        // Muestra 3 columnas en modo horizontal y 2 en modo vertical
        int columnCount = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        TableRow tableRow= new TableRow(context);
        // Items fill rows left to right, e.g. 5 types in portrait give rows of 2, 2 and 1; the
        // last, partial row is added by the length check.
        for (int i = 0; i < GlassesType.VALUES.length; i++) {
            GlassesType item= GlassesType.VALUES[i];
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_glasses,
                    tableLayout, false);
            GlassesItemHolder itemHolder= new GlassesItemHolder(itemView, (TextView) itemView.findViewById(R.id.text), item);
            itemView.setTag(itemHolder);
            itemView.setOnClickListener(itemClickListener);

            // Comprueba si se han guardado anteriormente las gafas seleccionadas
            boolean selected= item.code == selectedValue;
            bindItem(itemHolder, selected);

            // Keyed by glasses code so clicks and getSummary can find the holder of the current
            // selection; the map is refilled each time the view is rebuilt.
            itemViews.put(item.code, itemHolder);

            tableRow.addView(itemView, rowLayoutParams);

            // Si se han añadido las columnas correspondientes a la presentación actual, se añade la fila actual a la tabla y se instancia una nueva
            if ((i + 1) % columnCount == 0 || i == GlassesType.VALUES.length - 1) {
                tableLayout.addView(tableRow, layoutParams);

                tableRow= new TableRow(context);
            }
        }
        return view;
    }
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        // A persisted or default value that is not an Integer falls back to 0.
        try {
            selectedValue = (restorePersistedValue ?
                    getPersistedInt(0) : ((Integer) defaultValue).intValue());
        } catch (Exception exception) {
            selectedValue = 0;
        }
    }
    // Reachable from the package, for GlassesItemClickListener.
    @Override
    protected boolean shouldPersist() {
        return super.shouldPersist();
    }

    @Override
    protected boolean persistInt(int value) {
        return super.persistInt(value);
    }

    @Override
    protected void notifyChanged() {
        super.notifyChanged();
    }

    /**
     * Obtiene el resumen de la preferencia
     * @return resumen
     */
    @Override
    public CharSequence getSummary() {
        CharSequence summary= super.getSummary();
        // Until onCreateView has filled itemViews, or when no type has the stored code, the
        // unknown-glasses string is returned.
        GlassesItemHolder selected= itemViews.get(selectedValue);

        // An empty summary shows the item name alone; otherwise the name fills the summary's
        // format placeholder.
        return selected != null ? TextUtils.isEmpty(summary) ? selected.text.getText() : String.format(summary.toString(), selected.text.getText()) :
                context.getResources().getString(R.string.pref_unknown_glasses);
    }
    /**
     * Vincula la vista del item con su tipo de gafas y marca su estado de selección
     * @param itemViewHolder Relación centralizada de componentes visuales de cada elemento de la vista con sus correspondientes datos
     * @param selected Si el item está seleccionado
     */
    final void bindItem(GlassesItemHolder itemViewHolder, boolean selected) {
        itemViewHolder.text.setText(itemViewHolder.glasses.nameResId);

        if (selected) {
            itemViewHolder.text.setBackgroundResource(R.drawable.glasses_item_border_selected);
            itemViewHolder.text.setTextColor(selectedTextColor);
        }
        else {
            itemViewHolder.text.setBackgroundResource(R.drawable.glasses_item_border);
            itemViewHolder.text.setTextColor(defaultTextColor);
        }
    }
    public static class GlassesItemHolder {
        /**
         * Vista del item
         */
        private View view;
        /**
         * Componente visual que muestra el tipo de gafas
         */
        private TextView text;
        /**
         * Tipo de gafas correspondiente a cada item
         */
        GlassesType glasses;

        public GlassesItemHolder(View view, TextView text, GlassesType glasses) {
            this.view = view;
            this.text = text;
            this.glasses = glasses;
        }
    }
}
