/*
 * Robolectric tests of the home screen's three entry tiles, with both storage permissions granted
 * before each test builds MainActivity. They click the frame, collage and album views and read the
 * intents the activity started from its shadow. The frame tile must start a pick from external
 * images for a result. A RESULT_OK reply carrying a photo URI must then start CropActivity with
 * that URI, while a cancelled reply must start nothing.
 */
package rendanix.familyphotoframe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import rendanix.familyphotoframe.Activity.CropActivity;
import rendanix.familyphotoframe.Activity.CustomeGalleryActivity;
import rendanix.familyphotoframe.Activity.MainActivity;
import rendanix.familyphotoframe.Activity.MyAlbumActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void grantStorage() {
        // Runs before each test's activity is built, so both permissions are already held when the
        // tiles are clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The three ways in. A picked photo goes on to CropActivity. */
    @Test
    public void opensFrameCollageAndAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.lytFrame).performClick();
        // The pick is read from the for-result queue because receiveResult below needs the intent
        // the activity was started for.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult finds the request code the pick was started with from this intent and
        // delivers onActivityResult with RESULT_OK and the photo URI as data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getData());

        main.findViewById(R.id.lytCollage).performClick();
        // Collage and album tiles start their screens directly, with no result step.
        assertEquals(CustomeGalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.lytAlbum).performClick();
        assertEquals(MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** A cancelled pick starts nothing. */
    @Test
    public void cancelledPickStaysHere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lytFrame).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // A cancelled pick comes back with no data intent at all, so null is passed.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Nothing is left in the started queue: the cancelled result must not lead to
        // CropActivity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
