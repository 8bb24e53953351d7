/*
 * Builds a collage editor around whichever CollageFrag layout is currently shown. The layout strip
 * swaps the fragment, and the background strip and four seek bars restyle it through the collage
 * field. The chosen background index and the bars' progress are the shared state that showLayout
 * reapplies to each new layout, so switching layouts keeps the look. onCreate shows layout 0 last,
 * so collage is set before any control can reach it. Save snapshots the fragment's view into
 * collagebtimap, stores the file path in Glob._url and hands both to ShareActivity.
 */
package rendanix.familyphotoframe.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rendanix.familyphotoframe.FrameFrag.CollageFrag;
import rendanix.familyphotoframe.FrameFrag.Collage_3_1;
import rendanix.familyphotoframe.FrameFrag.Collage_3_10;
import rendanix.familyphotoframe.FrameFrag.Collage_3_2;
import rendanix.familyphotoframe.FrameFrag.Collage_3_3;
import rendanix.familyphotoframe.FrameFrag.Collage_3_4;
import rendanix.familyphotoframe.FrameFrag.Collage_3_5;
import rendanix.familyphotoframe.FrameFrag.Collage_3_6;
import rendanix.familyphotoframe.FrameFrag.Collage_3_7;
import rendanix.familyphotoframe.FrameFrag.Collage_3_8;
import rendanix.familyphotoframe.FrameFrag.Collage_3_9;
import rendanix.familyphotoframe.R;
import rendanix.familyphotoframe.TokanData.Glob;

/**
 * Shows the three picked pictures in one of the ten collage layouts. The strips switch the layout
 * and the background, the bars set the margins, rotation and corners, and Save writes the collage
 * as a JPEG under Glob.app_name and opens ShareActivity on it.
 */
public class EditCollageFrameActivity extends AppCompatActivity {
    /**
     * The last saved collage; ShareActivity shows it for "pos" "2".
     */
    public static Bitmap collagebtimap;
    /**
     * Each entry must be a CollageFrag subclass with a public no-argument constructor, because
     * showLayout builds it by class name with Fragment.instantiate and then casts it. The array
     * index is also the strip position, so the "Layout 1" label maps to Collage_3_1.
     */
    private static final Class<?>[] LAYOUTS = {Collage_3_1.class, Collage_3_2.class, Collage_3_3.class,
            Collage_3_4.class, Collage_3_5.class, Collage_3_6.class, Collage_3_7.class, Collage_3_8.class,
            Collage_3_9.class, Collage_3_10.class};
    /**
     * The background choices: a picture (0 for none) over a colour, with the word shown for each.
     */
    private static final int[] BACK_IMAGES = {0, 0, 0, 0, R.drawable.collage_bg1, R.drawable.collage_bg2, R.drawable.collage_bg3};
    /**
     * The three background arrays are read with one shared index, so they must stay the same
     * length; BACK_NAMES sets how many choices the strip gets. The Art entries keep white as their
     * colour, but addChoice draws their picture instead, so that colour never shows on their
     * labels.
     */
    private static final int[] BACK_COLORS = {Color.WHITE, Color.BLACK, 0xFFF8BBD0, 0xFFBBDEFB, Color.WHITE, Color.WHITE, Color.WHITE};
    private static final String[] BACK_NAMES = {"White", "Black", "Pink", "Blue", "Art 1", "Art 2", "Art 3"};
    /**
     * The rotation bar runs 0..60 for -30..30 degrees.
     */
    private static final int ROTATE_OFFSET = 30;
    /**
     * Both fields hold the same object: collageFragment for fragment and view calls, collage for
     * the style setters. showLayout always replaces the two together.
     */
    private Fragment collageFragment;
    private CollageFrag collage;
    /**
     * Index into the BACK_ arrays of the background last tapped. It starts at the first choice and
     * is reapplied to every new layout.
     */
    private int background = 0;
    private LinearLayout layoutStrip, backgroundStrip;
    /**
     * Their progress is the only record of the current margins, rotation and corners, and
     * showLayout reads it back after each layout switch.
     */
    private SeekBar sbOuter, sbInner, sbRotate, sbCorner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_collage);
        layoutStrip = findViewById(R.id.layoutStrip);
        backgroundStrip = findViewById(R.id.backgroundStrip);
        sbOuter = findViewById(R.id.sbOuter);
        sbInner = findViewById(R.id.sbInner);
        sbRotate = findViewById(R.id.sbRotate);
        sbCorner = findViewById(R.id.sbCorner);
        for (int i = 0; i < LAYOUTS.length; i++) {
            // The listener needs a final copy of the loop index, since an anonymous class cannot
            // capture the changing loop variable.
            final int index = i;
            addChoice(layoutStrip, "Layout " + (i + 1), Color.TRANSPARENT, 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLayout(index);
                }
            });
        }
        for (int i = 0; i < BACK_NAMES.length; i++) {
            final int index = i;
            addChoice(backgroundStrip, BACK_NAMES[i], BACK_COLORS[i], BACK_IMAGES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the index as well as styling the shown collage lets a later layout
                    // switch keep this background.
                    background = index;
                    collage.setIvBackground(BACK_IMAGES[index], BACK_COLORS[index]);
                }
            });
        }
        // One listener serves all four bars and tells them apart by view id. It forwards the raw
        // progress for every bar except rotation, which is shifted so the bar's middle is zero
        // degrees: progress 45 gives 15, and progress 0 gives -30.
        SeekBar.OnSeekBarChangeListener styleListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (seekBar.getId()) {
                    case R.id.sbOuter:
                        collage.setOuterMargin(progress);
                        break;
                    case R.id.sbInner:
                        collage.setInnerMargin(progress);
                        break;
                    case R.id.sbRotate:
                        collage.setRotation(progress - ROTATE_OFFSET);
                        break;
                    case R.id.sbCorner:
                        collage.setCorners(progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbOuter.setOnSeekBarChangeListener(styleListener);
        sbInner.setOnSeekBarChangeListener(styleListener);
        sbRotate.setOnSeekBarChangeListener(styleListener);
        sbCorner.setOnSeekBarChangeListener(styleListener);
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCollage();
            }
        });
        // Runs last, so every label exists for the highlight loop and collage is set before any
        // listener can use it.
        showLayout(0);
    }

    /**
     * Builds one strip entry as a label sized to its word and as tall as the strip. A non-zero
     * drawable id takes the place of the colour. The label is returned so the caller can attach
     * its click listener.
     */
    private TextView addChoice(LinearLayout strip, String word, int color, int image) {
        TextView choice = new TextView(this);
        choice.setText(word);
        choice.setTextColor(Color.GRAY);
        choice.setPadding(24, 0, 24, 0);
        choice.setGravity(Gravity.CENTER);
        if (image != 0) {
            choice.setBackgroundResource(image);
        } else {
            choice.setBackgroundColor(color);
        }
        strip.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return choice;
    }

    /**
     * Replaces the shown collage with layout index and gives it the current style.
     */
    private void showLayout(int index) {
        // A fresh fragment is built on every call, even for the layout already shown, so it starts
        // from that layout's defaults before the current style is reapplied below.
        collageFragment = Fragment.instantiate(this, LAYOUTS[index].getName());
        collage = (CollageFrag) collageFragment;
        getFragmentManager().beginTransaction().replace(R.id.collageContainer, collageFragment).commit();
        // Runs the replace immediately rather than later, so getView below refers to the new
        // fragment.
        getFragmentManager().executePendingTransactions();
        // Before onStart the fragment has no view yet; the first one starts with its layout's own
        // look, which is where the controls start too.
        if (collageFragment.getView() != null) {
            collage.setIvBackground(BACK_IMAGES[background], BACK_COLORS[background]);
            collage.setOuterMargin(sbOuter.getProgress());
            collage.setCorners(sbCorner.getProgress());
            // setRotation replaces the slots' margins, as moving its bar does.
            if (sbRotate.getProgress() != ROTATE_OFFSET) {
                collage.setRotation(sbRotate.getProgress() - ROTATE_OFFSET);
            } else {
                collage.setInnerMargin(sbInner.getProgress());
            }
        }
        // The loop casts every child to TextView and compares positions with the layout index, so
        // layoutStrip must hold only the labels added by onCreate, in LAYOUTS order.
        for (int i = 0; i < layoutStrip.getChildCount(); i++) {
            TextView choice = (TextView) layoutStrip.getChildAt(i);
            choice.setBackgroundColor(i == index ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
            choice.setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * Draws the shown collage into collagebtimap, writes it as a quality-100 JPEG named
     * yyyyMMdd_HHmmss.jpeg under Glob.app_name and opens ShareActivity on it. If the file cannot
     * be written, a toast says so and nothing opens.
     */
    private void saveCollage() {
        // Captures the fragment's whole view at its laid-out size, so the JPEG has the collage's
        // on-screen pixel dimensions.
        View view = collageFragment.getView();
        collagebtimap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(collagebtimap));
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        // If the folder cannot be made, opening the file below throws, the method stops at the
        // toast and nothing opens.
        dir.mkdirs();
        // Names the file by the current time to the second, so saves made in different seconds get
        // different files.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            collagebtimap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "The collage could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared path and the share screen are updated only after the write succeeds.
        Glob._url = file.getAbsolutePath();
        // Asks the media scanner to index the new file, so it appears in MediaStore queries such
        // as the one CustomeGalleryActivity runs.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Intent share = new Intent(this, ShareActivity.class);
        share.putExtra("pos", "2");
        startActivity(share);
    }
}
