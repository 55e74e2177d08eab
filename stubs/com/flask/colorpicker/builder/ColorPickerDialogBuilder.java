package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for a colour-picker library that no registry serves: a small working replacement.
 * The dialog offers `density` colours spread around the hue wheel in one row of swatches; a tap
 * picks one and tells both listeners, and the positive button hands the picked colour and the
 * offered ones to its ColorPickerClickListener. showColorEdit(true) shows the picked colour as hex text,
 * in the colour that setColorEditTextColor gives.
 */
public class ColorPickerDialogBuilder {
    public Context context;
    public int titleId;
    public int pickedColor;
    public int density = 10;
    public boolean showColorText;
    public int colorTextColor = Color.BLACK;
    public OnColorChangedListener changedListener;
    public OnColorSelectedListener selectedListener;
    public String positiveText;
    public ColorPickerClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public static ColorPickerDialogBuilder with(Context context) {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.context = context;
        return builder;
    }

    /** The dialog's title, a string id. */
    public ColorPickerDialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    /** The colour picked before any tap. */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        pickedColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** How many colours are offered. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** Whether the picked colour is shown as hex text. */
    public ColorPickerDialogBuilder showColorEdit(boolean showColorText) {
        this.showColorText = showColorText;
        return this;
    }

    /** The colour of that hex text. */
    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorTextColor = color;
        return this;
    }

    public AlertDialog build() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        final TextView colorText = new TextView(context);
        colorText.setTextColor(colorTextColor);
        colorText.setText(String.format("#%08X", pickedColor));
        if (showColorText) {
            content.addView(colorText);
        }

        // Full saturation and value, hues evenly spaced from red (0 degrees) round the wheel.
        final Integer[] colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            final int color = colors[i];
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickedColor = color;
                    colorText.setText(String.format("#%08X", color));
                    if (changedListener != null) {
                        changedListener.onColorChanged(color);
                    }
                    if (selectedListener != null) {
                        selectedListener.onColorSelected(color);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setView(content)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, pickedColor, colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
