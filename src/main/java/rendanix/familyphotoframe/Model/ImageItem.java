package rendanix.familyphotoframe.Model;

/**
 * A frame of the frame strip: the full frame drawable and its thumbnail drawable.
 */
public class ImageItem {
    private final int frameID;
    private final int thumbID;

    public ImageItem(int frameID, int thumbID) {
        this.frameID = frameID;
        this.thumbID = thumbID;
    }

    public int getFrameID() {
        return frameID;
    }

    public int getThumbID() {
        return thumbID;
    }
}
