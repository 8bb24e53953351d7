package rendanix.familyphotoframe.TokanData;

/**
 * Names and paths shared by the editors and the share screen.
 */
public class Glob {
    /** Folder under external storage that holds every saved picture; also the share text. */
    public static String app_name = "Family Photo Frame";
    public static String app_link = "https://play.google.com/store/apps/details?id=rendanix.familyphotoframe";
    /** Sub-folder of app_name for ImageEditActivity's saves. */
    public static String image_Save = "ImageEdit";
    /** Path of the last frame saved by FrameEditActivity. */
    public static String _url1;
    /** Path of the last collage saved by EditCollageFrameActivity. */
    public static String _url;
    /** Numbers ImageEditActivity's saves. */
    public static int count = 0;
}
