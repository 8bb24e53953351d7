package rendanix.familyphotoframe.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import rendanix.familyphotoframe.MyTouch.MultiTouchListener;
import rendanix.familyphotoframe.R;

/**
 * Shows the photo picked in MainActivity (the intent's data) in a fixed square. The user drags,
 * pinches and turns it into place; Done captures the square into cropped and opens
 * FrameEditActivity.
 */
public class CropActivity extends AppCompatActivity {

    /** The square last captured by Done; FrameEditActivity shows it. */
    public static Bitmap cropped;
    /**
     * Whether FrameEditActivity requests its Facebook interstitial; it clears this once the ad is
     * dismissed.
     */
    public static boolean fb_crop_show = true;

    /** Photos are decoded at most this many pixels on a side, which is plenty for the square. */
    private static final int MAX_SIDE = 1600;

    private FrameLayout cropFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropFrame = findViewById(R.id.cropFrame);
        ImageView cropImage = findViewById(R.id.cropImage);

        Bitmap photo = load(getIntent().getData());
        if (photo == null) {
            Toast.makeText(this, "Cannot open this photo", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropImage.setImageBitmap(photo);
        cropImage.setOnTouchListener(new MultiTouchListener());

        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropped = Bitmap.createBitmap(cropFrame.getWidth(), cropFrame.getHeight(), Bitmap.Config.ARGB_8888);
                cropFrame.draw(new Canvas(cropped));
                startActivity(new Intent(CropActivity.this, FrameEditActivity.class));
                finish();
            }
        });
    }

    /**
     * Decodes the photo, halving its size until it fits MAX_SIDE. Returns null when there is no
     * uri or it cannot be read as a picture.
     */
    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap photo = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return photo;
        } catch (IOException | SecurityException e) {
            Log.e("CropActivity", "cannot read " + uri, e);
            return null;
        }
    }
}
