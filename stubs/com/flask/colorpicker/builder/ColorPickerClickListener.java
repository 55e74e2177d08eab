package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in for a colour-picker library that no registry serves: the positive button's listener,
 * handed the picked colour and all the colours the dialog offered.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
