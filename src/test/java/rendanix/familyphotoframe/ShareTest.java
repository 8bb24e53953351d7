/*
 * Robolectric tests, with native graphics, of ShareActivity and the screens it leads to. reset()
 * puts the static fields the activities share back to known values before each test: the
 * rate-dialog flag, the frame and collage bitmaps, and Glob's saved-file paths. It also writes a
 * JPEG under the app's external folder. Each test opens ShareActivity through visit() with a "pos"
 * extra ("1" frame, "2" collage) and checks the shown bitmap, location text, started intents,
 * toasts or dialogs. The rate-dialog tests advance the main looper by two seconds with idle() and
 * read the stored "dialog_count" with count().
 */
package rendanix.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rendanix.familyphotoframe.Activity.EditCollageFrameActivity;
import rendanix.familyphotoframe.Activity.FrameEditActivity;
import rendanix.familyphotoframe.Activity.ImageEditActivity;
import rendanix.familyphotoframe.Activity.MainActivity;
import rendanix.familyphotoframe.Activity.MyAlbumActivity;
import rendanix.familyphotoframe.Activity.ShareActivity;
import rendanix.familyphotoframe.TokanData.Glob;
import rendanix.familyphotoframe.Utils.SessionManager;

/** The share screen, the rate dialog's visit cycle and My Album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The bitmap placed in FrameEditActivity.finalbitmap; tests compare by identity (assertSame)
     * to prove the screen shows this very object.
     */
    private Bitmap frame;

    @Before
    public void reset() throws Exception {
        // FileProvider caches its roots in a static map; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed to clear it; otherwise a root built for an
        // earlier test's directory could be reused, and the content URI checked in
        // moreStartsChooserWithContentUri would be wrong.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Robolectric gives each test fresh SharedPreferences and external storage; statics it keeps.
        SessionManager.dialog = true;
        MainActivity.fb_album_show = false;
        ImageEditActivity.saveuri = null;
        EditCollageFrameActivity.collagebtimap = null;
        Glob._url = null;
        frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FrameEditActivity.finalbitmap = frame;
        // Its time, 1000000000000 ms, is older than every other file the tests save, so in the
        // album it always sorts last.
        Glob._url1 = save("20240101_120000.jpeg", 1000000000000L);
    }

    /**
     * Writes a 20x20 JPEG at quality 90 under external storage / Glob.app_name and returns its
     * absolute path. A name with a subfolder needs that folder made first, as the album test does.
     * Any I/O failure becomes a RuntimeException.
     */
    private static String save(String name, long time) {
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        dir.mkdirs();
        File f = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(f);
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set after the stream is closed, since writing would move the modification time the album
        // sorts on.
        f.setLastModified(time);
        return f.getAbsolutePath();
    }

    private static ActivityController<ShareActivity> visit(String pos) {
        // "pos" is passed as a String: "1" selects the frame bitmap, "2" the collage.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("pos", pos);
        // Returns the controller rather than the activity so a test can recreate it; setup() has
        // already resumed and shown it.
        return Robolectric.buildActivity(ShareActivity.class, i).setup();
    }

    private static Bitmap shown(ImageView v) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward, running tasks posted to it that fall due within
        // ms, such as the delayed rate dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int count() {
        return SessionManager.getPref(RuntimeEnvironment.getApplication(), "dialog_count");
    }

    @Test
    public void framePosShowsFrameBitmapAndLocation() {
        ShareActivity a = visit("1").get();
        assertSame(frame, shown((ImageView) a.findViewById(R.id.main_share_image)));
        // The expected text has no space after the colon, so a change to the label's format breaks
        // this check.
        assertEquals("Location :" + Glob._url1, ((TextView) a.findViewById(R.id.txt_location)).getText().toString());
    }

    @Test
    public void collagePosShowsCollageAndFullScreenOnTap() {
        Bitmap collage = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        EditCollageFrameActivity.collagebtimap = collage;
        // Needed because for pos "2" the location line shows Glob._url instead of Glob._url1.
        Glob._url = save("collage.jpeg", 1000000001000L);
        ShareActivity a = visit("2").get();
        assertSame(collage, shown((ImageView) a.findViewById(R.id.main_share_image)));
        assertEquals("Location :" + Glob._url, ((TextView) a.findViewById(R.id.txt_location)).getText().toString());

        a.findViewById(R.id.main_share_image).performClick();
        // The full-screen view is a dialog, so it is read from ShadowDialog rather than from
        // started activities.
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertSame(collage, shown((ImageView) full.findViewById(R.id.iv_image)));
    }

    @Test
    public void facebookMissingShowsToast() {
        // With this on, a start whose intent no installed activity resolves fails. With no
        // Facebook app present, the screen must answer the click with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        visit("1").get().findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoPictureLeftEachShareButtonToastsAndStartsNothing() {
        // After a process restore the static bitmap is gone, so the screen has no file.
        FrameEditActivity.finalbitmap = null;
        ShareActivity a = visit("1").get();
        for (int id : new int[] {R.id.ivMore, R.id.ivFacebook, R.id.ivInsta, R.id.ivWhatsapp}) {
            // Cleared on each pass so the assertion reads the toast from this click, not one left
            // by an earlier button.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("The picture is no longer here", ShadowToast.getTextOfLatestToast());
        }
        // Checked once after all four clicks: none of them may start anything.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void moreStartsChooserWithContentUri() {
        ShareActivity a = visit("1").get();
        a.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // FileProvider turns the file path into a content URI with authority
        // rendanix.familyphotoframe.provider and root external_files. The path is then taken
        // relative to external storage, with the folder name URI-encoded.
        Uri expected = Uri.parse("content://rendanix.familyphotoframe.provider/external_files/"
                + Uri.encode(Glob.app_name) + "/20240101_120000.jpeg");
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeAndBackStartMain() {
        ShareActivity a = visit("1").get();
        a.findViewById(R.id.icHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Home also finishes the share screen; for back only the start of MainActivity is checked.
        assertTrue(a.isFinishing());

        ShareActivity b = visit("1").get();
        b.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumIconOpensAlbumListingSavedPicturesNewestFirst() {
        // Its time, 1000000005000, is 5000 ms later than Glob._url1's, so it must come first.
        String newer = save("20240102_090000.jpeg", 1000000005000L);
        // Newer than both pictures but not a JPEG, so the expected count of 2 proves it is left
        // out.
        save("notes.txt", 1000000009000L);
        File sub = new File(new File(Environment.getExternalStorageDirectory(), Glob.app_name), Glob.image_Save);
        sub.mkdirs();
        // Also newer, but inside a subfolder; the count of 2 shows only pictures directly in the
        // app folder are listed.
        save(Glob.image_Save + "/gridedit0.jpeg", 1000000009000L);

        ShareActivity a = visit("1").get();
        a.findViewById(R.id.icAlbum).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAlbumActivity.class.getName(), open.getComponent().getClassName());
        // The album icon must set this static flag before starting the album.
        assertTrue(MainActivity.fb_album_show);

        // Built with the intent the share screen started, so it gets the same extras.
        Activity album = Robolectric.buildActivity(MyAlbumActivity.class, open).setup().get();
        GridView grid = album.findViewById(R.id.gridAlbum);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, ((File) grid.getAdapter().getItem(0)).getAbsolutePath());
        // The older file is second: the order is by modification time, newest first.
        assertEquals(Glob._url1, ((File) grid.getAdapter().getItem(1)).getAbsolutePath());
        // Glide fills each cell with its picture.
        CollageTest.waitForPictures((ImageView) grid.getChildAt(0), (ImageView) grid.getChildAt(1));
    }

    @Test
    public void rateDialogTwoSecondsAfterFirstShareAndRateStartsCycle() {
        ShareActivity a = visit("1").get();
        // Nothing is shown at once; the dialog waits out the delay on the looper.
        assertNull(ShadowDialog.getLatestDialog());
        idle(2000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        // Rating stores 2, which starts the cycle traced below.
        assertEquals(2, count());
        assertTrue(SessionManager.getBoolPref(a, "isRated"));
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().startsWith("market://details?id="));

        // After rating, visits store 3, 4, 5, 1; the fifth visit reads 1 and shows the dialog again.
        int[] stored = {3, 4, 5, 1, 2};
        for (int v = 0; v < 5; v++) {
            Dialog before = ShadowDialog.getLatestDialog();
            visit("1");
            idle(2000);
            assertEquals(stored[v], count());
            // A visit counts as showing the dialog only if the latest dialog object differs from
            // the one seen before it. v == 4 is the fifth visit.
            assertEquals(v == 4, ShadowDialog.getLatestDialog() != before);
        }
    }

    @Test
    public void aRotationBeforeTheRateDialogShowsItOnlyOnTheNewScreen() {
        ActivityController<ShareActivity> c = visit("1");
        // Destroys and rebuilds the screen before the two-second delay has run.
        c.recreate();
        idle(2000);
        // The destroyed screen shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // That single dialog belongs to the rebuilt screen and is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void remindLaterHidesForThisRunNoThanksAsksNextVisit() {
        visit("1");
        idle(2000);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.nothanks).performClick();
        // No thanks leaves the count at 1, so the next visit asks again.
        assertEquals(1, count());

        visit("1");
        idle(2000);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second visit builds a new dialog instead of reusing the first.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.remindlater).performClick();
        // Remind later also keeps the count at 1. Instead it clears the static
        // SessionManager.dialog, which outlives the activity.
        assertEquals(1, count());
        assertFalse(SessionManager.dialog);

        visit("1");
        idle(2000);
        // With the flag false, the third visit shows no new dialog, so the latest is still the
        // second.
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
