/*
 * Robolectric tests that run the collage flow with real drawing: setUp writes three solid PNGs to
 * external storage and resets the statics the activities share, then each test builds the gallery,
 * the collage editor or ImageEditActivity and reads back pixels, tags and the shared lists. The
 * helpers drive what the framework does not do by itself here: waitForPictures polls until Glide
 * has delivered and faded in every slot picture, drag hands a drop to the view root through
 * reflection, and pixel lays the window out again before drawing the collage fragment. Pictures
 * answers MediaStore image queries from an in-memory SQLite table, and DecodingMedia makes
 * MediaStore bitmaps real decodes.
 */
package rendanix.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rendanix.familyphotoframe.Activity.CustomeGalleryActivity;
import rendanix.familyphotoframe.Activity.EditCollageFrameActivity;
import rendanix.familyphotoframe.Activity.ImageEditActivity;
import rendanix.familyphotoframe.Activity.ShareActivity;
import rendanix.familyphotoframe.FrameFrag.Collage_3_2;
import rendanix.familyphotoframe.Model.FrameItem;
import rendanix.familyphotoframe.TokanData.Glob;

/**
 * Collages: the gallery pick, the collage editor's layouts and styles, slot drags and edits,
 * ImageEditActivity and saving. The pictures are solid-colour PNGs the tests write.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CollageTest.DecodingMedia.class)
public class CollageTest {
    private String red, green, blue;
    private ContentProvider media;

    @Before
    public void setUp() throws IOException {
        // These statics outlive a single test, so each is put back before any activity reads it;
        // the counter at 0 makes the first edit save as gridedit1.
        FrameItem.selectedUri = null;
        FrameItem.SelectedImg = "";
        FrameItem.isChanged = false;
        Glob._url = null;
        Glob.count = 0;
        EditCollageFrameActivity.collagebtimap = null;
        red = picture("red", Color.RED);
        green = picture("green", Color.GREEN);
        blue = picture("blue", Color.BLUE);
        // A mutable list in slot order, red, green, blue; the tests expect drags and edits to
        // change it in place.
        CustomeGalleryActivity.mSelectedItemsUri = new ArrayList<>(Arrays.asList(red, green, blue));
    }

    @After
    public void tearDown() {
        // Only tests that call inMediaStore create the provider; shutting it down closes its
        // in-memory database.
        if (media != null) {
            media.shutdown();
        }
    }

    @Test
    public void threePickedPicturesReachTheCollageSlots() throws IOException {
        // Dates 0 to 3 make gray the oldest and blue the newest, so a grid listing newest first
        // has blue at 0, green at 1, red at 2 and gray at 3.
        inMediaStore(picture("old", Color.GRAY), red, green, blue);
        CustomeGalleryActivity gallery = Robolectric.buildActivity(CustomeGalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(4, grid.getCount());
        assertEquals(blue, grid.getItemAtPosition(0));
        // Picks green, red, blue in that order; green's cell then shows mark 1, and the list after
        // Done follows pick order, not grid order.
        pick(grid, 1);
        pick(grid, 2);
        pick(grid, 0);
        TextView mark = (TextView) grid.getChildAt(1).findViewById(R.id.galleryMark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("1", mark.getText().toString());
        gallery.findViewById(R.id.tvDone).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditCollageFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(green, red, blue), CustomeGalleryActivity.mSelectedItemsUri);
        EditCollageFrameActivity editor = Robolectric.buildActivity(EditCollageFrameActivity.class, next).setup().get();
        ImageView[] slots = slots(editor);
        waitForPictures(slots);
        // Slots follow the list order, and each slot's tag is the path of the picture it shows.
        assertEquals(Color.GREEN, centre(slots[0]));
        assertEquals(Color.RED, centre(slots[1]));
        assertEquals(Color.BLUE, centre(slots[2]));
        assertEquals(blue, slots[2].getTag());
    }

    @Test
    public void layoutSwitchAndStyleControlsChangeTheShownCollage() {
        EditCollageFrameActivity editor = editor();
        ImageView[] slots = slots(editor);
        // The test expects progress 60 to turn the first slot by 30 degrees; once turned, the
        // slot's top left corner shows white instead of picture while its centre stays red.
        bar(editor, R.id.sbRotate).setProgress(60);
        assertEquals(30f, slots[0].getRotation(), 0f);
        layout(editor);
        View column = (View) slots[0].getParent();
        // The point is in the collage root's coordinates, as column offset plus slot offset,
        // because pixel draws that root.
        assertEquals(Color.WHITE, pixel(editor, column.getLeft() + slots[0].getLeft() + 2, column.getTop() + slots[0].getTop() + 2));
        assertEquals(Color.RED, centre(slots[0]));
        bar(editor, R.id.sbRotate).setProgress(30);

        bar(editor, R.id.sbCorner).setProgress(40);
        // The slot's background is drawn alone: with a corner radius of 40 its corner pixel is
        // left clear, while the middle of its top edge has the primary colour.
        Bitmap shape = Bitmap.createBitmap(slots[0].getWidth(), slots[0].getHeight(), Bitmap.Config.ARGB_8888);
        slots[0].getBackground().draw(new Canvas(shape));
        assertEquals(Color.TRANSPARENT, shape.getPixel(1, 1));
        assertEquals(editor.getResources().getColor(R.color.colorPrimary), shape.getPixel(shape.getWidth() / 2, 1));
        bar(editor, R.id.sbCorner).setProgress(0);

        // Layout 1 has three columns, layout 2 three rows: the top middle turns from slot 2 to slot 1.
        View root = collage(editor).getView();
        int w = root.getWidth();
        int h = root.getHeight();
        assertEquals(Color.GREEN, pixel(editor, w / 2, h / 10));
        ((LinearLayout) editor.findViewById(R.id.layoutStrip)).getChildAt(1).performClick();
        // A layout switch puts in a new fragment, so the slots are looked up again and their
        // pictures awaited again.
        assertTrue(collage(editor) instanceof Collage_3_2);
        slots = slots(editor);
        waitForPictures(slots);
        assertEquals(Color.RED, pixel(editor, w / 2, h / 10));

        // With no outer margin the collage's corner pixel is picture; margin 40 shows the white
        // background there, and the second background item turns it black.
        assertEquals(Color.RED, pixel(editor, 4, 4));
        bar(editor, R.id.sbOuter).setProgress(40);
        assertEquals(Color.WHITE, pixel(editor, 4, 4));
        ((LinearLayout) editor.findViewById(R.id.backgroundStrip)).getChildAt(1).performClick();
        assertEquals(Color.BLACK, pixel(editor, 4, 4));

        // Where the first two rows meet.
        int seam = ((View) slots[0].getParent()).getTop() + slots[0].getBottom();
        // Green at the seam before the inner margin, black after: a margin of 20 opens a gap there
        // that shows the background.
        assertEquals(Color.GREEN, pixel(editor, w / 2, seam));
        bar(editor, R.id.sbInner).setProgress(20);
        assertEquals(Color.BLACK, pixel(editor, w / 2, seam));

        // The style stays with the next layout.
        ((LinearLayout) editor.findViewById(R.id.layoutStrip)).getChildAt(4).performClick();
        waitForPictures(slots(editor));
        // Item 4 is the fifth layout; a black corner means the outer margin and the background
        // carried over.
        assertEquals(Color.BLACK, pixel(editor, 4, 4));
    }

    @Test
    public void aDragSwapsTwoSlotsPicturesAndPaths() {
        EditCollageFrameActivity editor = editor();
        ImageView[] slots = slots(editor);
        // Dropping the first slot on the third swaps both the shown pictures and the tags.
        drag(editor, slots[0], slots[2]);
        assertEquals(Color.BLUE, centre(slots[0]));
        assertEquals(Color.RED, centre(slots[2]));
        assertEquals(blue, slots[0].getTag());
        assertEquals(red, slots[2].getTag());
    }

    @Test
    public void aTapEditsThePictureTheSlotShowsAndALayoutSwitchKeepsTheSwapAndTheEdit() {
        EditCollageFrameActivity editor = editor();
        ImageView[] slots = slots(editor);
        drag(editor, slots[0], slots[2]);
        slots[0].performClick();
        // After the swap the first slot shows blue, so its tap selects blue's path rather than
        // red's.
        assertEquals(blue, FrameItem.selectedUri);
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), started.getComponent().getClassName());

        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, started).setup().get();
        assertEquals(Color.BLUE, centre(edit.findViewById(R.id.MainFrame)));
        edit.findViewById(R.id.ivdone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is handed to the editor directly, and idling lets the editor's main-thread
        // work run.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        String edited = Environment.getExternalStorageDirectory() + "/" + Glob.app_name + "/" + Glob.image_Save + "/gridedit1.jpeg";
        assertEquals(edited, slots[0].getTag());
        // The list went red, green, blue; the swap made it blue, green, red; the edit replaced its
        // first entry.
        assertEquals(Arrays.asList(edited, green, red), CustomeGalleryActivity.mSelectedItemsUri);
        // The edit was saved as JPEG, so its colour is only near blue.
        assertNear(Color.BLUE, centre(slots[0]));
        assertEquals(red, slots[2].getTag());

        // The next layout shows the swapped and edited pictures.
        ((LinearLayout) editor.findViewById(R.id.layoutStrip)).getChildAt(1).performClick();
        slots = slots(editor);
        waitForPictures(slots);
        assertEquals(edited, slots[0].getTag());
        assertNear(Color.BLUE, centre(slots[0]));
        // Red stays in the third slot after the switch, because the swap went into the list too.
        assertEquals(Color.RED, centre(slots[2]));
    }

    @Test
    public void aTouchTapStillOpensTheEditorAndATouchMoveMovesThePicture() {
        EditCollageFrameActivity editor = editor();
        ImageView slot = slots(editor)[1];
        // Down and up at the same point stay inside the touch slop, so the tap reaches the slot's
        // click and opens the editor for green, the middle picture.
        touch(slot, MotionEvent.ACTION_DOWN, 10);
        touch(slot, MotionEvent.ACTION_UP, 10);
        assertEquals(green, FrameItem.selectedUri);
        assertNotNull(shadowOf(editor).getNextStartedActivityForResult());

        // Cleared so that any click from the next gesture would show up.
        FrameItem.selectedUri = null;
        float[] before = new float[9];
        slot.getImageMatrix().getValues(before);
        touch(slot, MotionEvent.ACTION_DOWN, 10);
        // A 50 pixel move passes the slop; the picture moves by the whole 50 because the move is
        // measured from the down point, and no click follows.
        touch(slot, MotionEvent.ACTION_MOVE, 60);
        touch(slot, MotionEvent.ACTION_UP, 60);
        float[] after = new float[9];
        slot.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 50, after[Matrix.MTRANS_X], 0.5f);
        assertNull(FrameItem.selectedUri);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void anEffectTapFiltersAndDoneReturnsTheSavedPicture() {
        // Started with no intent: the activity reads the path from FrameItem.
        FrameItem.selectedUri = red;
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        View frame = edit.findViewById(R.id.MainFrame);
        assertEquals(Color.RED, centre(frame));
        edit.findViewById(R.id.lyteffect).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.HL_Effact).getVisibility());
        // The white highlight needs the strip's dark background to be seen.
        assertEquals(0xFF333333, ((ColorDrawable) edit.findViewById(R.id.HL_Effact).getBackground()).getColor());
        // Each thumbnail previews the effect its tap applies.
        ImageView shown = edit.findViewById(R.id.iv_showimage);
        // Ids ef_original and ef1 to ef16 are looked up by name; after each tap the shown picture
        // must carry the same colour matrix as the tapped thumbnail.
        for (int n = 0; n <= 16; n++) {
            ImageView thumb = edit.findViewById(n == 0 ? R.id.ef_original : edit.getResources().getIdentifier("ef" + n, "id", edit.getPackageName()));
            thumb.performClick();
            assertEquals(filter(thumb), filter(shown));
        }
        edit.findViewById(R.id.ef1).performClick();
        int gray = centre(frame);
        // Equal, nonzero channels mean ef1 turned red into a gray.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && Color.red(gray) > 0);
        // The tapped thumbnail gets a white background and the others go back to transparent.
        assertEquals(Color.WHITE, ((ColorDrawable) edit.findViewById(R.id.ef1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) edit.findViewById(R.id.ef_original).getBackground()).getColor());

        edit.findViewById(R.id.ivdone).performClick();
        // Glob.count starts at 0, so the first save is gridedit1 in the ImageEdit folder.
        File saved = new File(Environment.getExternalStorageDirectory(), Glob.app_name + "/" + Glob.image_Save + "/gridedit1.jpeg");
        assertEquals(saved.getPath(), FrameItem.selectedUri);
        assertTrue(FrameItem.isChanged);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertNear(gray, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
    }

    /**
     * A picture that cannot be loaded leaves the blur bar harmless; an edit that cannot be
     * written stays open with a toast and hands the slot nothing.
     */
    @Test
    public void anEditorThatCannotLoadOrSaveNeitherCrashesNorReturnsAnEdit() throws IOException {
        // No file has this path, so the picture cannot be decoded.
        FrameItem.selectedUri = red + ".gone";
        ImageEditActivity missing = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        ((SeekBar) missing.findViewById(R.id.blurseekBar)).setProgress(10);
        // The shown drawable is a BitmapDrawable with no bitmap, and the blur bar change above did
        // not throw.
        assertNull(((BitmapDrawable) ((ImageView) missing.findViewById(R.id.iv_showimage)).getDrawable()).getBitmap());

        FrameItem.selectedUri = red;
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        assertTrue(dir.mkdirs());
        // A file where the folder should be.
        assertTrue(new File(dir, Glob.image_Save).createNewFile());
        // With image_Save taken by a file, the save folder cannot be made.
        edit.findViewById(R.id.ivdone).performClick();
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        // The slot's path and flag stay as they were, and the result stays cancelled.
        assertEquals(red, FrameItem.selectedUri);
        assertFalse(FrameItem.isChanged);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertFalse(edit.isFinishing());
    }

    /**
     * The gallery swap asks for the storage permission first; once granted, a picked picture is
     * shown at 1200 x 1200 and marks the slot changed.
     */
    @Test
    public void gallerySwapNeedsStorageThenReplacesThePicture() {
        FrameItem.selectedUri = red;
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        edit.findViewById(R.id.lytgallery).performClick();
        // Without the permission the first tap only asks for it; anything it started is cleared,
        // so only the pick after the grant is read.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(edit).clearNextStartedActivities();

        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.lytgallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is the 60 by 40 blue file, handed back as a file URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(blue))));
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_showimage)).getDrawable()).getBitmap();
        // The small picture comes back enlarged, and its middle at 600, 600 is blue.
        assertEquals(1200, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(600, 600));
        assertTrue(FrameItem.isChanged);
    }

    @Test
    public void saveWritesTheCollageAndOpensTheShareScreen() {
        EditCollageFrameActivity editor = editor();
        editor.findViewById(R.id.tvSave).performClick();
        File saved = new File(Glob._url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.app_name), saved.getParentFile());
        // Eight digits, an underscore, six digits and .jpeg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        View root = collage(editor).getView();
        // The kept bitmap is as wide as the collage fragment's view.
        assertEquals(root.getWidth(), EditCollageFrameActivity.collagebtimap.getWidth());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        // A sixth of the width in and half way down lies inside the first of three columns, the
        // red one.
        assertNear(Color.RED, file.getPixel(file.getWidth() / 6, file.getHeight() / 2));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("2", share.getStringExtra("pos"));
    }

    @Test
    public void galleryDoneWantsThreePicksAndRefusesAFourth() {
        String copy = red + ".copy";
        // The dates put copy, blue, green, red at grid positions 0 to 3; copy is only a path in
        // the table, no file is written for it.
        inMediaStore(red, green, blue, copy);
        CustomeGalleryActivity.mSelectedItemsUri = null;
        CustomeGalleryActivity gallery = Robolectric.buildActivity(CustomeGalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        pick(grid, 0);
        pick(grid, 1);
        gallery.findViewById(R.id.tvDone).performClick();
        assertEquals("Pick three photos for the collage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // A refused Done leaves the list null, as it was set above.
        assertNull(CustomeGalleryActivity.mSelectedItemsUri);

        pick(grid, 2);
        // The fourth pick, red, is refused, and its cell shows no mark.
        pick(grid, 3);
        assertEquals("A collage holds three photos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.galleryMark).getVisibility());
        // Dropping a pick makes room for another.
        pick(grid, 1);
        // Tapping blue again drops it, so red now fits and the list reads copy, green, red.
        pick(grid, 3);
        gallery.findViewById(R.id.tvDone).performClick();
        assertEquals(Arrays.asList(copy, green, red), CustomeGalleryActivity.mSelectedItemsUri);
    }

    @Test
    public void everyLayoutEditsThePathASlotShowsAfterADrag() {
        EditCollageFrameActivity editor = editor();
        LinearLayout strip = editor.findViewById(R.id.layoutStrip);
        // Ten layouts in the strip, each switched to in turn.
        for (int i = 0; i < 10; i++) {
            strip.getChildAt(i).performClick();
            ImageView[] slots = slots(editor);
            // Dropping the second slot on the first: starting from red, green, blue, the first
            // entry alternates green, red, green as the layouts go by.
            drag(editor, slots[1], slots[0]);
            slots[0].performClick();
            // Each drag swaps the shared list too, so the next layout starts from the swapped order.
            String shown = i % 2 == 0 ? green : red;
            assertEquals("layout " + (i + 1), shown, FrameItem.selectedUri);
            assertEquals(shown, CustomeGalleryActivity.mSelectedItemsUri.get(0));
            // img1 names the first slot in every layout.
            assertEquals("img1", FrameItem.SelectedImg);
            Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(ImageEditActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aCollageThatCannotBeWrittenStaysWithAToast() throws IOException {
        EditCollageFrameActivity editor = editor();
        // A file where the folder should be.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Glob.app_name).createNewFile());
        editor.findViewById(R.id.tvSave).performClick();
        assertEquals("The collage could not be saved", ShadowToast.getTextOfLatestToast());
        // setUp left it null, and a failed save does not set it.
        assertNull(Glob._url);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * The editor on red, green and blue (mSelectedItemsUri from setUp), its pictures loaded.
     */
    private EditCollageFrameActivity editor() {
        // No intent is given, so the editor works from mSelectedItemsUri as set in setUp.
        EditCollageFrameActivity editor = Robolectric.buildActivity(EditCollageFrameActivity.class).setup().get();
        waitForPictures(slots(editor));
        return editor;
    }

    private static String filter(ImageView view) {
        // A view with no filter reads as the identity matrix, so an unfiltered picture and an
        // identity filter compare the same.
        ColorMatrix matrix = new ColorMatrix();
        if (view.getColorFilter() != null) {
            ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        }
        return Arrays.toString(matrix.getArray());
    }

    /**
     * Puts the pictures in the MediaStore stand-in, each newer than the one before.
     */
    private void inMediaStore(String... paths) {
        // Registered under the media authority, where the MediaStore image URIs point; each call
        // starts from a new empty table.
        media = Robolectric.setupContentProvider(Pictures.class, "media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < paths.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, paths[i]);
            // date_added rises with the argument order, so later paths count as newer.
            row.put(MediaStore.Images.Media.DATE_ADDED, i);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    private static Fragment collage(Activity editor) {
        // Looked up each time, since a layout switch replaces the fragment.
        return editor.getFragmentManager().findFragmentById(R.id.collageContainer);
    }

    private static ImageView[] slots(Activity editor) {
        View root = collage(editor).getView();
        return new ImageView[]{(ImageView) root.findViewById(R.id.iv_Image1),
                (ImageView) root.findViewById(R.id.iv_Image2), (ImageView) root.findViewById(R.id.iv_Image3)};
    }

    private static SeekBar bar(Activity editor, int id) {
        return (SeekBar) editor.findViewById(id);
    }

    private static void pick(GridView grid, int position) {
        // The item id is the position; idling runs anything the click posted, such as a toast or a
        // redraw.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Glide loads on its own threads; this waits until every slot has its picture, then lets
     * Glide's 300 ms cross-fade from the placeholder run to its end (a fade starts when drawn).
     */
    static void waitForPictures(ImageView... views) {
        // Up to 1000 rounds with a 20 ms sleep each, about 20 seconds in all, before giving up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (ImageView view : views) {
                Drawable drawable = view.getDrawable();
                // During the cross-fade the image is a TransitionDrawable whose second layer is
                // the loaded picture.
                if (drawable instanceof TransitionDrawable) {
                    drawable = ((TransitionDrawable) drawable).getDrawable(1);
                }
                // A grid cell's picture comes wrapped in Glide's SquaringDrawable.
                loaded &= drawable != null && drawable.getCurrent() instanceof GlideBitmapDrawable;
            }
            if (loaded) {
                for (ImageView view : views) {
                    // Drawing once starts each fade; a 1x1 canvas is enough for that, and a second
                    // of looper time runs it past its 300 ms.
                    view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                }
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Glide did not load the pictures");
    }

    /**
     * Long-presses source, then drops it on target through the window. Robolectric's window has
     * no valid surface, so startDrag gives up before it hands the window its local state: that
     * state, the fragment's PassObject of source, is made here.
     */
    private static void drag(Activity editor, View source, View target) {
        // The long click must be handled, which is what starts the drag.
        assertTrue(source.performLongClick());
        Fragment collage = collage(editor);
        // PassObject is an inner class, so its constructor takes the fragment first and then the
        // dragged view.
        Object state = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(CollageTest.class.getClassLoader(),
                collage.getClass().getName() + "$PassObject"), ReflectionHelpers.ClassParameter.from(collage.getClass(), collage),
                ReflectionHelpers.ClassParameter.from(View.class, source));
        Object root = source.getViewRootImpl();
        // Stored on the view root, this state is what each drag event's getLocalState returns.
        ReflectionHelpers.callInstanceMethod(root, "setLocalDragState", ReflectionHelpers.ClassParameter.from(Object.class, state));
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // DRAG_STARTED comes first because views only receive a drop when they accepted the start;
        // the drop lands on the target's centre in window coordinates.
        dispatch(root, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        dispatch(root, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f).build());
        dispatch(root, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
    }

    private static void touch(View view, int action, float x) {
        // One pointer at x and a fixed y of 10, in the view's own coordinates since the event goes
        // straight to the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dispatch(Object root, DragEvent event) {
        // dispatchDragEvent is not public, hence reflection.
        ReflectionHelpers.callInstanceMethod(root, "dispatchDragEvent", ReflectionHelpers.ClassParameter.from(DragEvent.class, event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(Activity activity) {
        // Bar changes only request a layout; measuring and laying out the decor at its current
        // size places them before pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
    }

    private static Bitmap capture(Activity editor) {
        View root = collage(editor).getView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only the fragment's root, so the x and y given to pixel are in its coordinates.
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The colour of the shown collage at x, y, after a layout pass.
     */
    private static int pixel(Activity editor, int x, int y) {
        layout(editor);
        return capture(editor).getPixel(x, y);
    }

    /**
     * The colour at the middle of a view.
     */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view's content without the view's own rotation or translation, which its
        // parent applies.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * JPEG keeps colours only roughly.
     */
    private static void assertNear(int expected, int actual) {
        // Sum of the three channel gaps: FF0000 read as FC0302 gives 3 + 3 + 2 = 8, under the
        // limit of 30.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), d < 30);
    }

    /**
     * Writes a solid-colour PNG into external storage and returns its path.
     */
    private static String picture(String name, int color) throws IOException {
        // 60 by 40 pixels, wider than tall.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
        // The result of mkdirs is not needed, since DCIM may already exist from an earlier
        // picture.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * A stand-in for the device's MediaStore images table: file path and date added.
     */
    public static class Pictures extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, gone when closed.
            db = SQLiteDatabase.create(null);
            // The column names are those of MediaStore's DATA and DATE_ADDED, so the activity's
            // queries find them.
            db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored; projection, selection and sort order go straight to SQLite, so
            // they must name these columns.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            // Gives back the table URI, not one for the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Robolectric's getBitmap gives an empty bitmap whatever the file; this one decodes the file,
     * so ImageEditActivity shows the real picture.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // uri.getPath gives a file path only for file URIs, such as the one the gallery swap
            // test hands back.
            return BitmapFactory.decodeFile(uri.getPath());
        }
    }
}
