// A small replacement of QuadFlask colorpicker's OnColorSelectedListener (that library is not served here).
package com.flask.colorpicker;

/**
 * Told each time the user picks a colour in the dialog, before the positive button.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
