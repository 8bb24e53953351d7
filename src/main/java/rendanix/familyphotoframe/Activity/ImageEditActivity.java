/*
 * Lets the user rework one picture for a frame slot. The image at the file path in
 * FrameItem.selectedUri is shown in iv_showimage, and a toolbar switches between a gallery picker,
 * a blur seek bar and a strip of colour-effect thumbnails. Every click goes into one onClick
 * switch keyed by view id, and each toolbar case hides the panel it does not show. bitmap1 is the
 * working picture that blur reads from, and blurred results are only displayed. On done, MainFrame
 * is drawn to a bitmap, trimmed of transparent borders and written as a JPEG, whose path goes back
 * through FrameItem with RESULT_OK.
 */
package rendanix.familyphotoframe.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import rendanix.familyphotoframe.Effects.Effects;
import rendanix.familyphotoframe.Model.FrameItem;
import rendanix.familyphotoframe.R;
import rendanix.familyphotoframe.TokanData.Glob;

/**
 * Acts as its own View.OnClickListener, so the back and done icons, the three tool buttons and all
 * seventeen effect thumbnails report to the same onClick, which tells them apart only by view id.
 * A new button needs both a setOnClickListener call and a matching case there.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Quarter-turn step for CallRotate. It is set to 90 on every call and passed to rotateImage,
     * so each call turns bitmap1 a further 90 degrees from wherever it is, not to a fixed
     * orientation.
     */
    private int angle = 0;
    /**
     * Blur radius in pixels for ScriptIntrinsicBlur. It starts at 2 and then holds the raw seek
     * bar progress. createBlurBitmap clamps it to between 0.1 and 25 before use, and the field
     * itself is never clamped.
     */
    private float radius = 2.0f;
    /**
     * bitmap holds the most recently decoded picture and bitmap1 the working one that is
     * displayed, blurred and rotated. After each load both fields refer to the same Bitmap object,
     * and only CallRotate makes bitmap1 differ.
     */
    private Bitmap bitmap, bitmap1;
    /**
     * Views looked up in Bind and bindEffectIcon. ef_original and ef1 to ef16 are the seventeen
     * thumbnails, and their numbers are the strip positions that setEffect uses for highlighting.
     */
    private ImageView iv_showimage,ef_original,ef1,ef2,ef3,ef4,ef5,ef6,ef7,ef8,ef9,ef10,ef11,ef12,ef13,ef14,ef15,ef16,ivback,ivdone;
    /**
     * Container whose drawing becomes the saved file, so whatever it shows at the moment done is
     * tapped is what gets written, cropped to its non-transparent area.
     */
    private FrameLayout MainFrame;
    /**
     * Scrollable strip of effect thumbnails, shown only by the effect tool and hidden by every
     * other toolbar action.
     */
    private HorizontalScrollView HL_Effact;
    /**
     * Tool buttons for gallery, blur and effect. Each has its own onClick case, which decides
     * which panel is visible.
     */
    LinearLayout lytGallery,lytblur,lyteffect;
    /**
     * Content URI of the last gallery pick. Within this class it is only written, and the slot
     * later receives the saved JPEG path instead of this URI.
     */
    public Uri uri;
    /**
     * Static and public, so the last image captured for saving stays reachable without a reference
     * to this activity. Each SaveImage call replaces it, and it holds null when the capture had no
     * visible pixel.
     */
    public static Bitmap finalBitmap;
    /**
     * Absolute file path, not a URI, of the JPEG that SaveImage last tried to write. onClick
     * copies it into FrameItem.selectedUri only after SaveImage returns true.
     */
    public static String saveuri;
    /**
     * RE_GALLERY tags the picker request so onActivityResult can recognise its reply, and
     * MY_REQUEST_CODE tags the storage permission request.
     */
    private static final int RE_GALLERY = 2;
    private static final int MY_REQUEST_CODE = 1;
    /**
     * Shown only by the blur tool. Its progress is the blur radius.
     */
    private SeekBar blurseekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageedit);
        // Bind has to run first: it loads the picture and looks up HL_Effact and the blur bar.
        // bindEffectIcon ends by hiding HL_Effact, which would still be null if the order were
        // swapped.
        Bind();
        bindEffectIcon();
    }
    /**
     * Each thumbnail previews the effect its tap applies in onClick. The effect strip starts
     * hidden until the effect tool is chosen.
     */
    private void  bindEffectIcon(){
        ef_original=findViewById(R.id.ef_original);
        ef_original.setOnClickListener(this);
        ef1=findViewById(R.id.ef1);
        ef2=findViewById(R.id.ef2);
        ef3=findViewById(R.id.ef3);
        ef4=findViewById(R.id.ef4);
        ef5=findViewById(R.id.ef5);
        ef6=findViewById(R.id.ef6);
        ef7=findViewById(R.id.ef7);
        ef8=findViewById(R.id.ef8);
        ef9=findViewById(R.id.ef9);
        ef10=findViewById(R.id.ef10);
        ef11=findViewById(R.id.ef11);
        ef12=findViewById(R.id.ef12);
        ef13=findViewById(R.id.ef13);
        ef14=findViewById(R.id.ef14);
        ef15=findViewById(R.id.ef15);
        ef16=findViewById(R.id.ef16);
        ef1.setOnClickListener(this);
        ef2.setOnClickListener(this);
        ef3.setOnClickListener(this);
        ef4.setOnClickListener(this);
        ef5.setOnClickListener(this);
        ef6.setOnClickListener(this);
        ef7.setOnClickListener(this);
        ef8.setOnClickListener(this);
        ef9.setOnClickListener(this);
        ef10.setOnClickListener(this);
        ef11.setOnClickListener(this);
        ef12.setOnClickListener(this);
        ef13.setOnClickListener(this);
        ef14.setOnClickListener(this);
        ef15.setOnClickListener(this);
        ef16.setOnClickListener(this);

        // Thumbnail numbers and Effects method numbers differ. ef3 previews applyEffect4, ef7
        // previews applyEffect9, and ef8 to ef16 map to applyEffect14 to applyEffect22, which
        // skips 3, 8 and 10 to 13. onClick repeats this exact mapping, so both lists must change
        // together.
        Effects.applyEffectNone(ef_original);
        Effects.applyEffect1(ef1);
        Effects.applyEffect2(ef2);
        Effects.applyEffect4(ef3);
        Effects.applyEffect5(ef4);
        Effects.applyEffect6(ef5);
        Effects.applyEffect7(ef6);
        Effects.applyEffect9(ef7);
        Effects.applyEffect14(ef8);
        Effects.applyEffect15(ef9);
        Effects.applyEffect16(ef10);
        Effects.applyEffect17(ef11);
        Effects.applyEffect18(ef12);
        Effects.applyEffect19(ef13);
        Effects.applyEffect20(ef14);
        Effects.applyEffect21(ef15);
        Effects.applyEffect22(ef16);
        HL_Effact.setVisibility(View.GONE);
    }
    /**
     * Loads the starting picture and wires the toolbar and blur bar. The start image keeps its
     * decoded size and shape, and only a gallery pick is forced to 1200 by 1200. An IOException is
     * only printed, leaving bitmap and bitmap1 null and the image view empty.
     */
    private void Bind() {
        iv_showimage = findViewById(R.id.iv_showimage);
        try {
            // FrameItem.selectedUri is used as a filesystem path, so it is wrapped in a File and a
            // file URI before the content resolver decodes it. After a save it holds saveuri,
            // which has the same path form.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.fromFile(new File(FrameItem.selectedUri)));

        } catch (IOException e) {
            e.printStackTrace();
        }
        // bitmap1 starts as the very same object as bitmap, not a copy. Only CallRotate replaces
        // it with a different bitmap.
        bitmap1=bitmap;
        iv_showimage.setImageBitmap(bitmap1);
        MainFrame = findViewById(R.id.MainFrame);
        lytGallery = findViewById(R.id.lytgallery);
        lytblur = findViewById(R.id.lytblur);
        lyteffect = findViewById(R.id.lyteffect);
        HL_Effact=findViewById(R.id.HL_Effact);
        ivback= findViewById(R.id.ivback);
        ivdone= findViewById(R.id.ivdone);
        blurseekBar=findViewById(R.id.blurseekBar);

        ivback.setOnClickListener(this);
        ivdone.setOnClickListener(this);
        lytGallery.setOnClickListener(this);
        lytblur.setOnClickListener(this);
        lyteffect.setOnClickListener(this);

        // The listener fires for every progress change, whether from the user or from code,
        // because fromUser is not checked. Each call runs a full blur of the picture on the
        // calling thread.
        blurseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes the radius as it is. createBlurBitmap then lifts 0 to 0.1 and
                // caps values above 25, so progress 10 blurs with radius 10, and progress 30 or
                // more looks the same as 25. CallRotate later reuses this raw value.
                radius=progress;
                // bitmap1 is null while the picture could not be loaded; there is nothing to blur.
                if (bitmap1 == null) {
                    return;
                }
                // Blurring starts from bitmap1 rather than from what the view shows, so moving the
                // bar down lowers the blur instead of stacking it. The blurred bitmap is shown but
                // is not kept in any field.
                iv_showimage.setImageBitmap(createBlurBitmap(bitmap1, radius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The toolbar cases set which panel is visible. The thumbnail cases leave the panels alone
        // and only change the picture's effect and the highlight.
        switch (view.getId()) {
            // Back finishes without setResult, so the caller sees the default RESULT_CANCELED and
            // FrameItem.selectedUri is left as it was. An earlier gallery pick in this session may
            // still have set isChanged.
            case R.id.ivback:
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                finish();
                break;
            case R.id.ivdone:
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                // A failed write keeps the editor open and hands the slot nothing.
                if (!SaveImage()) {
                    Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only after a successful write does the slot's source become the new file path.
                // isChanged is then raised and RESULT_OK returned before finishing.
                FrameItem.selectedUri=saveuri;
                FrameItem.isChanged = true;
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.lytgallery:
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                // From Android M on, reading storage is a runtime permission and has to be checked
                // here. On older versions it is granted at install, so the picker opens straight
                // away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // This branch only asks for the permission under MY_REQUEST_CODE. The
                        // picker is not opened in it.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                } else {
                    openGallery();
                }
                break;
            // The blur and effect tools swap visibility, so tapping one hides the other's panel.
            // The current picture, and any blur or effect on it, stays as it is.
            case R.id.lytblur:
                blurseekBar.setVisibility(View.VISIBLE);
                HL_Effact.setVisibility(View.GONE);
                break;
            case R.id.lyteffect:
                HL_Effact.setVisibility(View.VISIBLE);
                blurseekBar.setVisibility(View.GONE);
                break;
            // Each thumbnail case applies its effect to iv_showimage and then passes the
            // thumbnail's strip position to setEffect for the highlight: 0 for ef_original up to
            // 16 for ef16. The position is not the Effects method number, so ef8 passes 8 while
            // applying applyEffect14.
            case R.id.ef_original:
                Effects.applyEffectNone(iv_showimage);
                setEffect(0);
                break;
            case R.id.ef1:
                Effects.applyEffect1(iv_showimage);
                setEffect(1);
                break;
            case R.id.ef2:
                Effects.applyEffect2(iv_showimage);
                setEffect(2);
                break;
            case R.id.ef3:
                Effects.applyEffect4(iv_showimage);
                setEffect(3);
                break;
            case R.id.ef4:
                Effects.applyEffect5(iv_showimage);
                setEffect(4);
                break;
            case R.id.ef5:
                Effects.applyEffect6(iv_showimage);
                setEffect(5);
                break;
            case R.id.ef6:
                Effects.applyEffect7(iv_showimage);
                setEffect(6);
                break;
            case R.id.ef7:
                Effects.applyEffect9(iv_showimage);
                setEffect(7);
                break;
            case R.id.ef8:
                Effects.applyEffect14(iv_showimage);
                setEffect(8);
                break;
            case R.id.ef9:
                Effects.applyEffect15(iv_showimage);
                setEffect(9);
                break;
            case R.id.ef10:
                Effects.applyEffect16(iv_showimage);
                setEffect(10);
                break;
            case R.id.ef11:
                Effects.applyEffect17(iv_showimage);
                setEffect(11);
                break;
            case R.id.ef12:
                Effects.applyEffect18(iv_showimage);
                setEffect(12);
                break;
            case R.id.ef13:
                Effects.applyEffect19(iv_showimage);
                setEffect(13);
                break;
            case R.id.ef14:
                Effects.applyEffect20(iv_showimage);
                setEffect(14);
                break;
            case R.id.ef15:
                Effects.applyEffect21(iv_showimage);
                setEffect(15);
                break;
            case R.id.ef16:
                Effects.applyEffect22(iv_showimage);
                setEffect(16);
                break;

        }
    }
    /**
     * Gives the chosen thumbnail a white background and all others a transparent one. 0 is the
     * original and 1 to 16 match ef1 to ef16. Any other number changes nothing.
     */
    private void setEffect(int effectNo){
        switch (effectNo) {
            // Every case writes all seventeen backgrounds, so whatever was highlighted before is
            // cleared whichever thumbnail is chosen next. The cases differ only in which view gets
            // white.
            case 0:
                ef_original.setBackgroundColor(getResources().getColor(R.color.white));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.white));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.white));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 3:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.white));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 4:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.white));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 5:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.white));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 6:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.white));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 7:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.white));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 8:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.white));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 9:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.white));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 10:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.white));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 11:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.white));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 12:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.white));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 13:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.white));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 14:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.white));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 15:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.white));
                ef16.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 16:
                ef_original.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef1.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef2.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef3.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef4.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef5.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef6.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef7.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef8.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef9.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef10.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef11.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef12.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef13.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef14.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef15.setBackgroundColor(getResources().getColor(R.color.transparent));
                ef16.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }
    /**
     * Turns bitmap1 a quarter turn, stores the result, then blurs it with the current radius and
     * stores that as well. Each call therefore builds on the previous one: four calls bring back
     * the starting orientation but with four blurs baked in.
     */
    private void CallRotate() {
        angle = 90;
        bitmap1 = rotateImage(bitmap1, angle);

        // The blurred result goes back into bitmap1, so after this call the working picture is
        // already blurred, and a later seek bar move blurs it again on top.
        bitmap1 = createBlurBitmap(bitmap1, radius);
        iv_showimage.setImageBitmap(bitmap1);
    }
    /**
     * Makes a new bitmap from the whole source through a rotation matrix. createBitmap sizes the
     * result to the rotated bounds, so rotating an 800 by 600 source by 90 degrees gives 600 by
     * 800. Filtering is on, which smooths angles that are not multiples of 90.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return bmp;
    }



    /**
     * ScriptIntrinsicBlur needs API 17, which the TargetApi marker records. The script only
     * accepts radii above 0 and up to 25, which is why the radius is clamped first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap createBlurBitmap(Bitmap sentBitmap, float radius) {
        // For example, radius 0 becomes 0.1, radius 40 becomes 25, and radius 7 passes through
        // unchanged.
        if (radius <= 0) {
            radius = 0.1f;
        } else if (radius > 25) {
            radius = 25;
        }


        // The output is a new ARGB_8888 bitmap of the source's size, matching the four-byte U8_4
        // element that the blur script is created with. The source bitmap is not modified.
        Bitmap bitmap = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // A fresh RenderScript context is created for each blur and destroyed at the end, so
        // nothing is held between calls. destroy runs only after copyTo has moved the blurred
        // pixels back into the bitmap.
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        // forEach writes the blurred pixels into the output allocation, and copyTo then brings
        // them into the Java bitmap that is returned.
        script.forEach(output);
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Asks any installed picker for an image from external media. The reply comes back to
     * onActivityResult under RE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, RE_GALLERY);
    }
    /**
     * Writes the captured frame as a JPEG at quality 100 under external storage in
     * <app_name>/<image_Save>. It records the full file path in saveuri and the bitmap in
     * finalBitmap. Errors are printed, and the method returns whether the file was written.
     */
    private boolean SaveImage() {
        // The file is made from what MainFrame draws at this moment, not from bitmap or bitmap1,
        // so the saved picture matches the frame's on-screen contents. finalBitmap is assigned
        // before any folder or file work.
        finalBitmap = getMainFrameBitmap();
        OutputStream output = null;
        File filepath = Environment.getExternalStorageDirectory();
        File dir = new File(filepath.getAbsolutePath()
                + "/" + Glob.app_name);
        // Creates the app folder when it is missing. mkdirs on the next path would also create it,
        // and both leave an existing folder as it is.
        dir.mkdir();

        File imageSaved = new File(filepath.getAbsolutePath()
                + "/"+Glob.app_name+"/"+ Glob.image_Save);
        imageSaved.mkdirs();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strDate = simpleDate.format(new Date());
        // Glob.count is shared and is raised before the name is built, so with count at 4 the file
        // becomes gridedit5.jpeg. A file that already has that name is overwritten when the stream
        // opens.
        Glob.count++;
        String f_name=	"gridedit"+"" +Glob.count+".jpeg";
        File file = new File(imageSaved,f_name);
        file.renameTo(file);
        // Built from the same pieces as file, so it is the same absolute path in plain form. Bind
        // can read it back later through Uri.fromFile once it is stored in FrameItem.selectedUri.
        saveuri=filepath.getAbsolutePath()
                + "/" + Glob.app_name+"/"+ Glob.image_Save+"/" + f_name;
        Log.d("cache uri=",saveuri);
        try {
            output = new FileOutputStream(file);

            // Quality 100 is the highest JPEG setting. JPEG stores no alpha, so partly transparent
            // pixels inside the cropped area lose their transparency in the file.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();

            // Asks the media scanner to index the new file so gallery apps can list it. true is
            // returned only after the bitmap has been written, flushed and closed.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveuri))));
            return true;

        } catch (Exception e) {
            // Any exception from opening, compressing, flushing or closing ends here and yields
            // false, which onClick reports with a toast. saveuri and finalBitmap already hold the
            // new values by then.
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Draws MainFrame onto a canvas backed by a new ARGB_8888 bitmap the size of its current
     * layout. It then trims the fully transparent margins with CropBitmapTransparency and returns
     * the result, or null when nothing visible was drawn.
     */
    private Bitmap getMainFrameBitmap(){
        Bitmap bitmap=Bitmap.createBitmap(MainFrame.getWidth(),MainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(bitmap);
        MainFrame.draw(c);
        bitmap=  CropBitmapTransparency(bitmap);
        return bitmap;
    }
    /**
     * Finds the smallest rectangle that holds every pixel with alpha above 0, visiting each pixel
     * once through getPixel, then copies that rectangle out. minX and minY start past the far edge
     * and maxX and maxY at -1, so the first visible pixel sets all four. For example, if a 10 by
     * 10 bitmap has visible pixels only at (2,3) and (5,7), the result starts at (2,3) and is 4
     * wide and 5 tall.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // getPixel returns a packed ARGB int. Shifting right by 24 and masking with 255
                // isolates the alpha byte and removes the sign bits that the arithmetic shift
                // carries in.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        // The bounds stay crossed only when no visible pixel was found, because any hit leaves min
        // at or below max on both axes.
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful replies are handled. A cancelled picker returns RESULT_CANCELED, and the
        // current picture stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RE_GALLERY:
                    // Keeps the picked item's URI. FrameItem.selectedUri is not changed here, so
                    // the new picture reaches the slot only through a later save.
                    uri = data.getData();
                    try {
                        // The pick is decoded from its content URI through the content resolver.
                        // Bind instead builds a file URI from a path.
                        bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), uri);

                    } catch (IOException e) {
                        // An unreadable pick leaves the picture and the changed flag as they were.
                        e.printStackTrace();
                        break;
                    }
                    // Scales to exactly 1200 by 1200 without keeping the aspect ratio or
                    // filtering, so a 4000 by 3000 photo comes out stretched to a square.
                    bitmap=Bitmap.createScaledBitmap(bitmap, 1200, 1200, false);
                    // The resized pick becomes the working picture, so later blur moves start from
                    // it, and whatever blur was on screen is replaced by the plain new image.
                    bitmap1 = bitmap;
                    // isChanged is set as soon as a new picture loads, before any save takes
                    // place.
                    FrameItem.isChanged = true;
                    iv_showimage.setImageBitmap(bitmap1);
                    break;
            }

        }
    }
}
