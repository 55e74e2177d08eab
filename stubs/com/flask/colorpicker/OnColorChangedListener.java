package com.flask.colorpicker;

/**
 * Stand-in for a colour-picker library that no registry serves: told each colour the user taps.
 */
public interface OnColorChangedListener {
    void onColorChanged(int newColor);
}
