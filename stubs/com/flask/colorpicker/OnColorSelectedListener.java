package com.flask.colorpicker;

/**
 * Stand-in for a colour-picker library that no registry serves: told the colour the user picks.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
