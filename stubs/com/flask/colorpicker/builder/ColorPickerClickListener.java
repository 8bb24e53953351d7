// A small replacement of QuadFlask colorpicker's ColorPickerClickListener (that library is not served here).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * The positive button's listener: gets the selected colour, and all colours picked (here just that one).
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
