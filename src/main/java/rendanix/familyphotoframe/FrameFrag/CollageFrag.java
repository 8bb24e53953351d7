package rendanix.familyphotoframe.FrameFrag;

/**
 * The style setters that every Collage_3_N fragment has, so EditCollageFrameActivity can drive
 * whichever one it shows. They need the fragment's view to exist.
 */
public interface CollageFrag {
    void setIvBackground(int resId, int color);

    void setOuterMargin(int margin);

    void setInnerMargin(int margin);

    void setRotation(int degree);

    void setCorners(int radius);
}
