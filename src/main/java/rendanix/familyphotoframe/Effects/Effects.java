package rendanix.familyphotoframe.Effects;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for an ImageView. Each one sets a ColorMatrixColorFilter on the view, replacing
 * the previous effect, so it also shows when the view is later drawn into a bitmap.
 * applyEffectNone removes it. The numbers are the ones the editors call; the others do not exist.
 */
public class Effects {

    /** Original colours. */
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Grayscale. */
    public static void applyEffect1(ImageView imageView) {
        saturation(imageView, 0f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrix brown = new ColorMatrix();
        brown.setScale(1f, 0.85f, 0.65f, 1f);
        matrix.postConcat(brown);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Negative. */
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Vivid: doubled saturation. */
    public static void applyEffect5(ImageView imageView) {
        saturation(imageView, 2f);
    }

    /** Warm: more red, less blue. */
    public static void applyEffect6(ImageView imageView) {
        scale(imageView, 1.2f, 1f, 0.8f);
    }

    /** Cool: less red, more blue. */
    public static void applyEffect7(ImageView imageView) {
        scale(imageView, 0.8f, 1f, 1.2f);
    }

    /** Brighter: +50 on each channel. */
    public static void applyEffect9(ImageView imageView) {
        shift(imageView, 1f, 50);
    }

    /** More contrast around mid grey. */
    public static void applyEffect14(ImageView imageView) {
        shift(imageView, 1.5f, -64);
    }

    /** Green tint. */
    public static void applyEffect15(ImageView imageView) {
        scale(imageView, 0.8f, 1.2f, 0.8f);
    }

    /** Faded: a third of the saturation. */
    public static void applyEffect16(ImageView imageView) {
        saturation(imageView, 0.35f);
    }

    /** Purple tint. */
    public static void applyEffect17(ImageView imageView) {
        scale(imageView, 1.1f, 0.75f, 1.2f);
    }

    /** Darker. */
    public static void applyEffect18(ImageView imageView) {
        scale(imageView, 0.65f, 0.65f, 0.65f);
    }

    /** Red and blue swapped. */
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** High contrast black and white. */
    public static void applyEffect20(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        matrix.postConcat(new ColorMatrix(contrast(2f, -128)));
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Washed out: less contrast, lifted shadows. */
    public static void applyEffect21(ImageView imageView) {
        shift(imageView, 0.7f, 60);
    }

    /** Golden: yellow tint. */
    public static void applyEffect22(ImageView imageView) {
        scale(imageView, 1.15f, 1.05f, 0.6f);
    }

    private static void saturation(ImageView imageView, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void scale(ImageView imageView, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void shift(ImageView imageView, float factor, float offset) {
        apply(imageView, contrast(factor, offset));
    }

    /** Each colour channel c becomes c * factor + offset; alpha is kept. */
    private static float[] contrast(float factor, float offset) {
        return new float[]{
                factor, 0, 0, 0, offset,
                0, factor, 0, 0, offset,
                0, 0, factor, 0, offset,
                0, 0, 0, 1, 0};
    }

    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
