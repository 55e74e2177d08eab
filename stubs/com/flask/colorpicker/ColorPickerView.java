package com.flask.colorpicker;

/**
 * Stand-in for a colour-picker library that no registry serves: only the wheel types that the
 * editor names. ColorPickerDialogBuilder's single row of swatches stands in for every type.
 */
public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
