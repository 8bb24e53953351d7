/*
 * Robolectric tests drive CropActivity and FrameEditActivity through clicks, touches and dialogs,
 * then check the pixels, views, saved file and started activities that result. Static fields on
 * both activities carry the photo between screens and keep their values from one test to the next.
 * reset therefore sets them again before every test, so each editor starts from a solid red photo
 * with known colours. Small helpers build the editor, run queued main-looper work, create touch
 * events and search view trees. Native graphics mode lets drawing and getPixel return real pixel
 * values.
 */
package rendanix.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rendanix.familyphotoframe.Activity.CropActivity;
import rendanix.familyphotoframe.Activity.FrameEditActivity;
import rendanix.familyphotoframe.Activity.ShareActivity;
import rendanix.familyphotoframe.StickerView.StickerView;
import rendanix.familyphotoframe.TokanData.Glob;
import rendanix.familyphotoframe.View.HorizontalListView;

/** Crop, frame, effects, stickers, text and saving in the frame editor; then its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditTest {

    /**
     * Runs before each test, because these static fields outlive a test. A plain red photo makes
     * colour checks exact: a negative filter turns its 255,0,0 into 0,255,255, which is
     * Color.CYAN.
     */
    @Before
    public void reset() {
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CropActivity.cropped = red;
        CropActivity.fb_crop_show = true;
        FrameEditActivity.finalbitmap = null;
    }

    /**
     * Writes a real PNG so CropActivity has to decode and crop it. Clearing cropped first means a
     * leftover red photo cannot satisfy the assertions.
     */
    @Test
    public void cropReachesTheEditorsPhoto() throws Exception {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(png);
        wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CropActivity.cropped = null;

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(png))).setup().get();
        crop.findViewById(R.id.cropDone).performClick();

        Bitmap cropped = CropActivity.cropped;
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        // Both checks sample the cropped bitmap itself. The centre must hold the photo, and a
        // corner must hold the padding.
        assertEquals(Color.WHITE, cropped.getPixel(2, 2)); // a 2:1 photo leaves the square's top white
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(FrameEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // The editor is built from the exact intent the crop started, so the chain from crop to
        // editor is tested end to end.
        FrameEditActivity editor = Robolectric.buildActivity(FrameEditActivity.class, next).setup().get();
        assertTrue(((BitmapDrawable) photo(editor).getDrawable()).getBitmap().sameAs(cropped));
    }

    /**
     * idle lets the frame strip finish its posted work and lay out its children before they are
     * counted. tapChild at index 2 expects the frame drawable named fr3.
     */
    @Test
    public void frameTapLaysThatFrameOverThePhoto() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnFrame).performClick();
        idle();
        HorizontalListView frames = editor.findViewById(R.id.framelistview);
        assertEquals(18, frames.getChildCount());
        tapChild(frames, 2);

        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frmimg)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.fr3)));
    }

    /**
     * All seventeen thumbnails are checked, so a highlight left on a thumbnail that is no longer
     * selected would fail. ef_original must then bring back the unfiltered red.
     */
    @Test
    public void effectTapFiltersThePhotoAndHighlightsOnlyItsThumbnail() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnEffect).performClick();
        editor.findViewById(R.id.ef3).performClick(); // ef3 applies the negative (applyEffect4)

        assertEquals(Color.CYAN, centre(photo(editor)));
        int[] thumbs = {R.id.ef_original, R.id.ef1, R.id.ef2, R.id.ef3, R.id.ef4, R.id.ef5, R.id.ef6, R.id.ef7, R.id.ef8,
                R.id.ef9, R.id.ef10, R.id.ef11, R.id.ef12, R.id.ef13, R.id.ef14, R.id.ef15, R.id.ef16};
        for (int id : thumbs) {
            int background = ((ColorDrawable) editor.findViewById(id).getBackground()).getColor();
            assertEquals(id == R.id.ef3 ? Color.WHITE : Color.TRANSPARENT, background);
        }
        editor.findViewById(R.id.ef_original).performClick();
        assertEquals(Color.RED, centre(photo(editor)));
    }

    /**
     * mainFrame already holds two children, so the new sticker is the third, at index 2.
     */
    @Test
    public void stickerPickAddsAStickerThatMovesAndDeletes() {
        FrameEditActivity editor = editor();
        FrameLayout mainFrame = editor.findViewById(R.id.mainFrame);
        editor.findViewById(R.id.btnSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        idle();

        assertEquals(3, mainFrame.getChildCount());
        StickerView sticker = (StickerView) mainFrame.getChildAt(2);
        assertFalse(dialog.isShowing());
        // The 96 px sticker is centred; its delete handle sits on its top left corner.
        float x = (sticker.getWidth() - 96) / 2f, y = (sticker.getHeight() - 96) / 2f;
        // The drag shifts the sticker by 78-48=30 and 58-48=10. Its delete handle therefore moves
        // from (x, y) to (x+30, y+10). A tap on the old spot must leave three children, and a tap
        // on the new spot must remove the sticker.
        touch(mainFrame, MotionEvent.ACTION_DOWN, x + 48, y + 48);
        touch(mainFrame, MotionEvent.ACTION_MOVE, x + 78, y + 58);
        touch(mainFrame, MotionEvent.ACTION_UP, x + 78, y + 58);
        touch(mainFrame, MotionEvent.ACTION_DOWN, x, y); // where the handle was: nothing
        assertEquals(3, mainFrame.getChildCount());
        touch(mainFrame, MotionEvent.ACTION_DOWN, x + 30, y + 10);
        assertEquals(2, mainFrame.getChildCount());
    }

    /**
     * An empty entry must be refused before any styling. It sets an error on ET_text and keeps
     * setdata hidden.
     */
    @Test
    public void textWithAColourAndAFontBecomesASticker() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnText).performClick();
        idle();
        editor.ed_done.performClick();
        assertEquals("Please Enter Text", editor.ET_text.getError().toString());
        assertEquals(View.GONE, editor.setdata.getVisibility());

        editor.ET_text.setText("Hi");
        editor.ed_done.performClick();
        idle();
        assertEquals("Hi", editor.TV_Text.getText().toString());
        editor.colorpic.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView swatches = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // Twelve hues in 360 degrees are 30 degrees apart, so index 4 is 120 degrees. The picker's
        // hex field must then read opaque green, and the positive button applies it.
        swatches.getChildAt(4).performClick(); // 4 of 12 hues: 120 degrees, green
        assertEquals("#FF00FF00", find(picker.getWindow().getDecorView(), EditText.class).getText().toString());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, editor.TV_Text.getCurrentTextColor());
        Typeface before = editor.TV_Text.getTypeface();
        tapChild(editor.hlvfont, 13);
        // The check compares references, so any new Typeface object passes, whatever the font.
        assertTrue(before != editor.TV_Text.getTypeface());

        idle();
        editor.dailog_close.performClick();
        FrameLayout mainFrame = editor.findViewById(R.id.mainFrame);
        assertTrue(mainFrame.getChildAt(2) instanceof StickerView);
        // The text sticker's bitmap must be narrower than FLText, which shows that empty margins
        // were trimmed. It must also still hold pure green text pixels.
        Bitmap text = editor.finalBitmapText; // FLText cropped down to the text's visible pixels
        assertTrue(text.getWidth() < editor.FLText.getWidth());
        assertTrue(has(text, Color.GREEN));
    }

    /**
     * Exactly one file must appear, named eight digits, an underscore, then six digits, ending in
     * .jpeg.
     */
    @Test
    public void doneSavesTheCapturedFrameAndOpensShare() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnDone).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), Glob.app_name).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap captured = FrameEditActivity.finalbitmap;
        assertEquals(captured.getWidth(), jpeg.getWidth());
        // JPEG is lossy, so a corner pixel and the centre pixel are compared with a tolerance of
        // under 8 in the red and blue channels, not for exact equality.
        for (int[] p : new int[][]{{1, 1}, {captured.getWidth() / 2, captured.getHeight() / 2}}) {
            int want = captured.getPixel(p[0], p[1]), got = jpeg.getPixel(p[0], p[1]);
            assertTrue(Math.abs(Color.red(want) - Color.red(got)) < 8 && Math.abs(Color.blue(want) - Color.blue(got)) < 8);
        }
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("1", share.getStringExtra("pos"));
        assertTrue(editor.isFinishing());
    }

    /**
     * A texture is drawn through a BitmapShader on TV_Text's paint. Setting a background colour
     * must leave that shader in place, while picking texture index 0 must remove it.
     */
    @Test
    public void textureSurvivesABackgroundColourAndTheFirstTextureClearsIt() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnText).performClick();
        editor.ET_text.setText("Hi");
        editor.ed_done.performClick();
        idle();
        tapChild(editor.hlvTexture, 1);
        assertTrue(editor.TV_Text.getPaint().getShader() instanceof BitmapShader);

        editor.text_back_color.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The colour is typed into the picker's hex field as opaque yellow rather than picked from
        // a swatch.
        find(picker.getWindow().getDecorView(), EditText.class).setText("#FFFFFF00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.YELLOW, ((ColorDrawable) editor.TV_Text.getBackground()).getColor());
        assertTrue(editor.TV_Text.getPaint().getShader() instanceof BitmapShader);

        tapChild(editor.hlvTexture, 0);
        assertNull(editor.TV_Text.getPaint().getShader());
    }

    /**
     * The finger moves 140 px to the left over two MOVE events. The strip must scroll, and frmimg
     * must still have no drawable, meaning the gesture was not taken as a tap.
     */
    @Test
    public void aDragScrollsTheFrameStripWithoutPickingAFrame() {
        FrameEditActivity editor = editor();
        editor.findViewById(R.id.btnFrame).performClick();
        idle();
        HorizontalListView frames = editor.findViewById(R.id.framelistview);
        touch(frames, MotionEvent.ACTION_DOWN, 200, 20);
        touch(frames, MotionEvent.ACTION_MOVE, 150, 20);
        touch(frames, MotionEvent.ACTION_MOVE, 60, 20);
        touch(frames, MotionEvent.ACTION_UP, 60, 20);

        assertTrue(frames.getScrollX() > 0);
        assertNull(((ImageView) editor.findViewById(R.id.frmimg)).getDrawable());
    }

    /**
     * Cropped is cleared first, so the final null check shows that a failed decode never stores a
     * bitmap.
     */
    @Test
    public void anUnreadablePhotoClosesTheCropWithAMessage() {
        CropActivity.cropped = null;
        Intent intent = new Intent().setData(Uri.fromFile(new File("/nonexistent/photo.png")));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        assertTrue(crop.isFinishing());
        assertEquals("Cannot open this photo", ShadowToast.getTextOfLatestToast());
        assertNull(CropActivity.cropped);
    }

    /**
     * setup runs the activity through create, start, resume and visible with no intent extras, so
     * the editor's photo comes from the static state set in reset.
     */
    private static FrameEditActivity editor() {
        return Robolectric.buildActivity(FrameEditActivity.class).setup().get();
    }

    private static ImageView photo(FrameEditActivity editor) {
        return (ImageView) editor.findViewById(R.id.photoimg);
    }

    /**
     * Runs every task queued on the main looper, such as posted layout passes and dialog or
     * adapter work, so the assertions that follow see the finished state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre pixel of the view as drawn. */
    private static int centre(View view) {
        // Renders the view into an offscreen bitmap the same size as the view. A view that has not
        // been laid out has zero width, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Scans row by row and stops at the first pixel that matches the full ARGB value exactly. No
     * near colour counts.
     */
    private static boolean has(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is zero. The event goes through
        // dispatchTouchEvent, so the view's own interception and touch handling run as they would
        // on a device.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it goes back to the pool here and is not
        // used again.
        event.recycle();
    }

    /** A tap on the list's child at position, as a finger would do it. */
    private static void tapChild(HorizontalListView list, int position) {
        View child = list.getChildAt(position);
        // The child's left edge is offset by the strip's current scroll, so subtracting getScrollX
        // gives a point inside the child's visible centre.
        float x = child.getLeft() - list.getScrollX() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // DOWN and UP arrive at the same point with no MOVE between them, so the list reads them
        // as a tap, not a drag.
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Searches depth first, checking each view before its children, and returns the first match in
     * tree order. It returns null if nothing in the tree has the requested type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
