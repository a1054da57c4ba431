package com.galbetix.player.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetix.player.R;
import com.galbetix.player.StyleableResources;

/**
 * Controlador para un seekbar que permite editar el tamaño de pantalla.
 */
public final class DisplaySizePreference extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * Values are in tenths of an inch, e.g. 55 means 5.5 inches.
     */
    private final int defaultValue;
    private final int minValue;
    private final int maxValue;
    private SeekBar seekBar;
    private TextView valueView;
    private int currentSize;
    private Context context;

    public DisplaySizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        // With no defaultValue attribute, falls back to the measured diagonal rounded to tenths,
        // e.g. 5.47 inches gives 55.
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue",
                (int) Math.round(getScreenDiagonal(context) * 10));

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.PreferenceStyleables.DisplaySizePreference);
        minValue = a.getInteger(0, 0);
        maxValue = a.getInteger(1, 100);
        a.recycle();
    }

    /**
     * Crea el contenido de la vista del diálogo.
     *
     * @return vista del cuadro de diálogo.
     */
    @Override
    protected View onCreateDialogView() {
        // Obtiene el valor persistido
        currentSize = getPersistedInt(defaultValue);

        // Obtiene el layout y sus componentes visuales
        View dialogView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.pref_display_size, null);

        TextView minValueView = (TextView) dialogView.findViewById(R.id.min_value);
        minValueView.setText(formatSizeLabel(minValue));

        TextView maxValueView = (TextView) dialogView.findViewById(R.id.max_value);
        maxValueView.setText(formatSizeLabel(maxValue));

        seekBar = (SeekBar) dialogView.findViewById(R.id.seek_bar);
        // The seek bar runs from 0, so min/max are shifted into 0..max-min and progress is shifted
        // back in onProgressChanged.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentSize - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        valueView = (TextView) dialogView.findViewById(R.id.current_value);
        valueView.setText(formatSizeDetail(currentSize));

        // Retorna el layout creado
        return dialogView;
    }

    /**
     * Se llama cuando se cierra el diálogo.
     *
     * @param positiveResult <code>true</code> si el usuario pulsó el botón positivo.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Guarda el resultado si se pulsó el botón positivo
        if (positiveResult) {
            if (shouldPersist()) {
                persistInt(currentSize);
            }
            notifyChanged();
        }
    }

    /**
     * Obtiene el resumen del preference, teniendo en cuenta su último valor guardado.
     */
    @Override
    public CharSequence getSummary() {
        String summary = super.getSummary().toString();
        int size = getPersistedInt(defaultValue);

        // The summary format gets whole inches, the tenths digit and centimetres; 55 gives 5, 5
        // and 55*0.254 = 13.97 cm.
        return String.format(summary, size/10, size%10, size * 0.254f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentSize = minValue + progress;
        valueView.setText(formatSizeDetail(currentSize));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nada
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nada
    }

    private String formatSizeLabel(int value) {
        return String.format(context.getResources().getString(R.string.pref_txt_display_size),
                value / 10, value % 10);
    }

    private String formatSizeDetail(int value) {
        return String.format(context.getResources().getString(R.string.pref_txt_display_size_detail),
                value / 10, value % 10, value * 0.254f);
    }

    /**
     * Calcula y devuelve la diagonal de la pantalla en pulgadas.
     *
     * @param c contexto
     * @return tamaño en pulgadas
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static double getScreenDiagonal(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        try {
            // getRealMetrics includes system decorations; on platforms without it the call throws
            // NoSuchMethodError and the app-window metrics are used instead.
            display.getRealMetrics(dm);
        }
        catch (NoSuchMethodError e) {
            display.getMetrics(dm);
        }

        // Physical size per axis is pixels divided by dpi; the diagonal follows from Pythagoras.
        final double horizontal = (double) dm.widthPixels / (double) dm.xdpi;
        final double vertical = (double) dm.heightPixels / (double) dm.ydpi;

        return Math.sqrt(horizontal * horizontal + vertical * vertical);
    }
}
