package rendanix.familyphotoframe.Model;

/**
 * The collage slot being edited: which slot, the path of its picture, and whether the editor
 * changed it.
 */
public class FrameItem {
    public static String selectedUri;
    public static String SelectedImg = "";
    public static boolean isChanged = false;
}
