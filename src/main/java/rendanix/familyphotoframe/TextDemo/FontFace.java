/*
 * Static lookups of the text dialog's typefaces: each public method hands its own name to load,
 * which adds the folder and the extension, so f16 reads fonts/f16.ttf and f41 reads fonts/f41.ttf.
 */
package rendanix.familyphotoframe.TextDemo;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text dialog's fonts, each loaded from assets/fonts/f<n>.ttf.
 */
public class FontFace {

    /**
     * Every method below has this shape and only the name string differs; that string must match
     * the asset's file name exactly, case included.
     */
    public static Typeface f1(Context context) {
        return load(context, "f1");
    }

    public static Typeface f2(Context context) {
        return load(context, "f2");
    }

    public static Typeface f3(Context context) {
        return load(context, "f3");
    }

    public static Typeface f4(Context context) {
        return load(context, "f4");
    }

    public static Typeface f5(Context context) {
        return load(context, "f5");
    }

    public static Typeface f6(Context context) {
        return load(context, "f6");
    }

    public static Typeface f16(Context context) {
        return load(context, "f16");
    }

    public static Typeface f19(Context context) {
        return load(context, "f19");
    }

    public static Typeface f20(Context context) {
        return load(context, "f20");
    }

    public static Typeface f26(Context context) {
        return load(context, "f26");
    }

    public static Typeface f28(Context context) {
        return load(context, "f28");
    }

    public static Typeface f29(Context context) {
        return load(context, "f29");
    }

    public static Typeface f37(Context context) {
        return load(context, "f37");
    }

    public static Typeface f40(Context context) {
        return load(context, "f40");
    }

    public static Typeface f41(Context context) {
        return load(context, "f41");
    }

    /**
     * Creates a new Typeface on each call, so two calls with one name read the asset twice and
     * give two separate objects.
     */
    private static Typeface load(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }
}
