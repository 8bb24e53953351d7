// A small replacement of QuadFlask colorpicker's ColorPickerView (that library is not served here):
// a row of hue swatches instead of a colour wheel.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of density swatches, hues spread evenly around the colour circle at full saturation and
 * value. A tap on a swatch selects its colour; the selected swatch gets a dark outline.
 */
public class ColorPickerView extends LinearLayout {

    /**
     * The swatch shape: CIRCLE gives round swatches, FLOWER rounded squares.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final WHEEL_TYPE wheelType;
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor) {
        super(context);
        this.wheelType = wheelType;
        this.selectedColor = initialColor;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedColor(color);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(2, 2, 2, 2);
            addView(swatch, params);
        }
        showSelection();
    }

    /** Makes each swatch as tall as it is wide. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            int side = MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredWidth(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(side, side);
            }
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + 4);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Selects the colour, outlines its swatch if it has one, and tells the listener.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        showSelection();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable shape = new GradientDrawable();
            if (wheelType == WHEEL_TYPE.CIRCLE) {
                shape.setShape(GradientDrawable.OVAL);
            } else {
                shape.setCornerRadius(6);
            }
            shape.setColor(color);
            if (color == selectedColor) {
                shape.setStroke(4, Color.DKGRAY);
            }
            swatch.setBackground(shape);
        }
    }
}
