/*
 * Lets the user decorate a cropped photo and export it as a JPEG. The bitmap from
 * CropActivity.cropped goes into photoimg, which gets a MultiTouchListener, beside the frame image
 * frmimg inside mainFrame. Seventeen thumbnails apply Effects calls to photoimg, and image or text
 * stickers can be added on top. The sticker and text dialogs are built once in Bind and reused;
 * each added StickerView goes into both mainFrame and mStickers, and stickerImageView marks the
 * one in edit mode. Done clears that mode, draws mainFrame into the static finalbitmap, writes it
 * to external storage and opens ShareActivity.
 */
package rendanix.familyphotoframe.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rendanix.familyphotoframe.Adapter.MyListAdapter;
import rendanix.familyphotoframe.Adapter.StickerAdapter;
import rendanix.familyphotoframe.Adapter.TextureAdapter;
import rendanix.familyphotoframe.Effects.Effects;
import rendanix.familyphotoframe.Model.ImageItem;
import rendanix.familyphotoframe.MyTouch.MultiTouchListener;
import rendanix.familyphotoframe.R;
import rendanix.familyphotoframe.StickerView.StickerView;
import rendanix.familyphotoframe.TextDemo.FontFace;
import rendanix.familyphotoframe.TextDemo.FontList_Adapter;
import rendanix.familyphotoframe.TextDemo.GradientManager;
import rendanix.familyphotoframe.TokanData.Glob;
import rendanix.familyphotoframe.View.HorizontalListView;

/**
 * Every toolbar and effect-thumbnail click is handled by this activity's onClick. Dialog, list and
 * sticker callbacks are anonymous listeners that read and write the fields below.
 */
public class FrameEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public and static, so the capture made in createfinalbitmap is still reachable after this
     * activity finishes. It is null until Done is pressed, and stays null if the capture had no
     * visible pixel.
     */
    public static Bitmap finalbitmap;

    FrameLayout mainFrame;
    ImageView frmimg, photoimg;
    LinearLayout btnFrame, btnEffect, btnSticker, btnText, btnDone;
    FrameLayout lytbottom;
    ImageView ivclose;
    HorizontalListView framelistview;
    List<ImageItem> framelist;
    HorizontalScrollView lytEffect;
    /**
     * Effect thumbnails. Each shows a preview drawn by an Effects call and applies the same call
     * to photoimg when tapped. The number in a field name is the value passed to setEffect, not
     * the number of the Effects method it uses.
     */
    private ImageView ef_original, ef1, ef2, ef3, ef4, ef5, ef6, ef7, ef8, ef9, ef10, ef11, ef12, ef13, ef14, ef15, ef16;

    Dialog dialogSticker, dialogText;
    StickerAdapter mStickerAdapter;
    /**
     * Stickers now in mainFrame, in the order kept by onTop. An entry is added together with its
     * view and removed in onDeleteClick.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * Drawable ids offered in the sticker grid; a grid position is an index into this list.
     */
    private ArrayList<Integer> stickerList = new ArrayList<>();
    /**
     * Drawable id of the last sticker picked in the grid, written and read in the same click.
     */
    private int stickerId;
    /**
     * Sticker whose edit mode is on. It is null until the first sticker is added and is reassigned
     * only by setCurrentEdit and the onEdit callbacks.
     */
    StickerView stickerImageView;

    /**
     * Styled text preview drawn to a bitmap and cropped to its visible pixels; addTextSticker
     * wraps it in a new StickerView.
     */
    public Bitmap finalBitmapText;

    /**
     * Google interstitial. It is requested in onCreate, requested again after each close, and
     * shown from createfinalbitmap if loaded.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial. It is created only while CropActivity.fb_crop_show is true and
     * otherwise stays null.
     */
    private InterstitialAd interstitialAdFB;


    /**
     * Text size in sp, taken from the size seek bar. 30 is only the start value: setText sets the
     * preview to 70 without touching this field, which changes only when the bar moves.
     */
    public int textSize = 30;
    /**
     * Chooses which of three gradient kinds the btn click applies.
     */
    public Random mRandom = new Random();
    /**
     * Last gradient shader made by the btn click; innerTexture builds its own local shader
     * instead.
     */
    public Shader shader;
    /**
     * Preview width and height in pixels, read on each btn tap and passed to GradientManager as a
     * Point.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Null until ed_done first accepts a text.
     */
    public String acceptedText;

    public EditText ET_text;
    /**
     * setdata holds the styling controls and ll_Editlayer the typing controls. ed_done and edittxt
     * switch which of the two is shown.
     */
    public LinearLayout setdata, ll_Editlayer;
    public TextView ed_done;
    /**
     * Preview of the styled text. Its text, typeface, size, colors and shader are what the text
     * sticker ends up showing.
     */
    public TextView TV_Text;

    public ImageView dailog_close, imageView1;
    public ImageView colorpic, text_back_color, edittxt;
    /**
     * View drawn by getbitmap when the text dialog closes, so the sticker image is whatever FLText
     * draws, cropped to its visible pixels.
     */
    public FrameLayout FLText;
    public HorizontalListView hlvTexture, hlvfont;
    public TextureAdapter textureAdapter;
    public GradientManager mGradientManager;
    public ImageView btn;
    /**
     * Asset paths of the form textture/name, in the order AssetManager.list returns them. Position
     * 0 is treated as the no-texture choice.
     */
    public ArrayList<String> textureList;
    public FontList_Adapter adapterFont;
    /**
     * Typefaces in the same order the font click handler maps positions 0 to 14.
     */
    public ArrayList<Typeface> fontList;

    public String etData;
    public SeekBar opacity1;
    public SeekBar size;

    public RadioGroup mRG;
    /**
     * Start color for both color pickers. Nothing in this class assigns it again, so both pickers
     * open at white.
     */
    private int currentBackgroundColor = Color.WHITE;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this window while the editor is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frameselect);

        // The Facebook interstitial runs only while the static CropActivity.fb_crop_show is true.
        // Its dismiss callback clears that flag, so later instances of this screen skip it unless
        // the flag is set true again.
        if (CropActivity.fb_crop_show) {
            // The ad unit id comes from the fb_interstitial2 string resource.
            interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Clearing the shared flag here is what keeps this ad from being requested
                    // again on the next visit.
                    CropActivity.fb_crop_show = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });

            interstitialAdFB.loadAd();
        }

        // The Google interstitial is requested right away and held until Done, where it is shown
        // only if it has loaded by then.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));

        // The first request goes out before the listener is attached; the listener's only work is
        // the reload after a close.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdLoaded() {
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int i) {

                                          }

                                          @Override
                                          public void onAdOpened() {

                                          }

                                          @Override
                                          public void onAdLeftApplication() {

                                          }

                                          @Override
                                          public void onAdClosed() {
                                              // Requesting a new ad after each close keeps one
                                              // loading for the next Done.
                                              mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                          }
                                      }
        );

        // Bind must run after setContentView, because it looks up views in the activity layout.
        Bind();
    }

    /**
     * Builds the sticker and text dialogs first, then looks up the editor views, sends their
     * clicks to onClick, draws each effect preview on its thumbnail and puts the cropped photo
     * into photoimg. The dialogs look up views in their own layouts, so they do not depend on the
     * lookups that follow.
     */
    public void Bind() {
        setSticker();
        setText();
        mainFrame = findViewById(R.id.mainFrame);
        frmimg = findViewById(R.id.frmimg);
        photoimg = findViewById(R.id.photoimg);
        btnFrame = findViewById(R.id.btnFrame);
        btnEffect = findViewById(R.id.btnEffect);
        btnSticker = findViewById(R.id.btnSticker);
        btnText = findViewById(R.id.btnText);
        btnDone = findViewById(R.id.btnDone);
        lytbottom = findViewById(R.id.lytbottom);
        ivclose = findViewById(R.id.ivclose);
        framelistview = findViewById(R.id.framelistview);
        lytEffect = findViewById(R.id.lytEffect);
        ef_original = findViewById(R.id.ef_original);
        ef1 = findViewById(R.id.ef1);
        ef2 = findViewById(R.id.ef2);
        ef3 = findViewById(R.id.ef3);
        ef4 = findViewById(R.id.ef4);
        ef5 = findViewById(R.id.ef5);
        ef6 = findViewById(R.id.ef6);
        ef7 = findViewById(R.id.ef7);
        ef8 = findViewById(R.id.ef8);
        ef9 = findViewById(R.id.ef9);
        ef10 = findViewById(R.id.ef10);
        ef11 = findViewById(R.id.ef11);
        ef12 = findViewById(R.id.ef12);
        ef13 = findViewById(R.id.ef13);
        ef14 = findViewById(R.id.ef14);
        ef15 = findViewById(R.id.ef15);
        ef16 = findViewById(R.id.ef16);

        // All these clicks reach this activity's onClick, which tells them apart by view id.
        mainFrame.setOnClickListener(this);
        ivclose.setOnClickListener(this);
        btnFrame.setOnClickListener(this);
        btnEffect.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        ef_original.setOnClickListener(this);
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

        // Each thumbnail gets the same Effects call that its click later applies to photoimg, so
        // the preview matches the result. The pairing skips some Effects numbers: for example, ef3
        // uses applyEffect4 and ef16 uses applyEffect22.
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

        // photoimg gets a MultiTouchListener, then the bitmap that CropActivity left in its static
        // cropped field.
        photoimg.setOnTouchListener(new MultiTouchListener());

        photoimg.setImageBitmap(CropActivity.cropped);

    }

    /**
     * Tool buttons first turn off the current sticker's edit mode, then set which bottom panel is
     * visible. Frame shows lytbottom with the frame list, Effect shows it with the effect strip,
     * and Sticker and Text hide every panel and open their dialog. Effect thumbnails apply an
     * effect to photoimg and pass their own number to setEffect to move the white highlight.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close hides the whole bottom panel but leaves unchanged which list inside it was
            // shown last.
            case R.id.ivclose:
                removeBorder();
                lytbottom.setVisibility(View.GONE);
                break;
            // Frame shows the frame list and hides the effect strip in the same panel; setFrame
            // then rebuilds the list and its adapter.
            case R.id.btnFrame:
                removeBorder();
                lytbottom.setVisibility(View.VISIBLE);
                framelistview.setVisibility(View.VISIBLE);
                lytEffect.setVisibility(View.GONE);
                setFrame();
                break;
            // Effect switches the same panel to the effect strip. The thumbnails already carry
            // their previews from Bind.
            case R.id.btnEffect:
                removeBorder();
                lytbottom.setVisibility(View.VISIBLE);
                framelistview.setVisibility(View.GONE);
                lytEffect.setVisibility(View.VISIBLE);
                break;
            // Sticker and Text hide every panel. Their dialog was built once in Bind and is
            // reused, so it keeps its previous state.
            case R.id.btnSticker:
                removeBorder();
                lytbottom.setVisibility(View.GONE);
                framelistview.setVisibility(View.GONE);
                lytEffect.setVisibility(View.GONE);
                dialogSticker.show();
                break;

            case R.id.btnText:
                removeBorder();
                lytbottom.setVisibility(View.GONE);
                framelistview.setVisibility(View.GONE);
                lytEffect.setVisibility(View.GONE);
                dialogText.show();
                break;

            // Done turns off the edit mode here and again inside createfinalbitmap before the
            // capture, so no edit border is drawn into the saved image.
            case R.id.btnDone:
                removeBorder();
                lytbottom.setVisibility(View.VISIBLE);
                createfinalbitmap();
                break;
            case R.id.ef_original:
                // ef_original applies Effects.applyEffectNone and passes 0. Each other thumbnail
                // passes its own number; for example, ef9 applies applyEffect15 and passes 9.
                Effects.applyEffectNone(photoimg);
                setEffect(0);
                break;
            case R.id.ef1:
                Effects.applyEffect1(photoimg);
                setEffect(1);
                break;
            case R.id.ef2:
                Effects.applyEffect2(photoimg);
                setEffect(2);
                break;
            case R.id.ef3:
                Effects.applyEffect4(photoimg);
                setEffect(3);

                break;
            case R.id.ef4:
                Effects.applyEffect5(photoimg);
                setEffect(4);
                break;
            case R.id.ef5:
                Effects.applyEffect6(photoimg);
                setEffect(5);
                break;
            case R.id.ef6:
                Effects.applyEffect7(photoimg);
                setEffect(6);

                break;
            case R.id.ef7:
                Effects.applyEffect9(photoimg);
                setEffect(7);
                break;
            case R.id.ef8:
                Effects.applyEffect14(photoimg);
                setEffect(8);
                break;
            case R.id.ef9:
                Effects.applyEffect15(photoimg);
                setEffect(9);

                break;
            case R.id.ef10:
                Effects.applyEffect16(photoimg);
                setEffect(10);

                break;
            case R.id.ef11:
                Effects.applyEffect17(photoimg);
                setEffect(11);

                break;
            case R.id.ef12:
                Effects.applyEffect18(photoimg);
                setEffect(12);

                break;
            case R.id.ef13:
                Effects.applyEffect19(photoimg);
                setEffect(13);

                break;
            case R.id.ef14:
                Effects.applyEffect20(photoimg);
                setEffect(14);

                break;
            case R.id.ef15:
                Effects.applyEffect21(photoimg);
                setEffect(15);

                break;
            case R.id.ef16:
                Effects.applyEffect22(photoimg);
                setEffect(16);

                break;

            // A tap on the empty frame area only turns off the current sticker's edit mode.
            case R.id.mainFrame:
                removeBorder();

                break;
            case R.id.photoimg:
                removeBorder();

                break;
        }
    }

    /**
     * Rebuilds the frame list and a new adapter on every Frame tap, then attaches the click
     * listener. A tap decodes the frame drawable of that row into frmimg, replacing the previous
     * frame.
     */
    private void setFrame() {

        addtoarraylist();
        framelistview.setAdapter(new MyListAdapter(this, framelist));
        framelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("---frameid", "" + framelist.get(i).getFrameID());
                // Position i indexes framelist, the same list the adapter was just built from, so
                // the row tapped and the frame shown match. The decode runs on the UI thread on
                // every tap.
                frmimg.setImageBitmap(BitmapFactory.decodeResource(FrameEditActivity.this.getResources(), framelist.get(i).getFrameID()));
            }
        });
    }

    /**
     * Fills framelist with 18 ImageItem pairs, each pairing an fr drawable with the th drawable of
     * the same number. A new list is made on each call, so repeated Frame taps do not append
     * duplicates.
     */
    private void addtoarraylist() {
        framelist = new ArrayList<>();
        framelist.clear();

        framelist.add(new ImageItem(R.drawable.fr1, R.drawable.th1));
        framelist.add(new ImageItem(R.drawable.fr2, R.drawable.th2));
        framelist.add(new ImageItem(R.drawable.fr3, R.drawable.th3));
        framelist.add(new ImageItem(R.drawable.fr4, R.drawable.th4));
        framelist.add(new ImageItem(R.drawable.fr5, R.drawable.th5));
        framelist.add(new ImageItem(R.drawable.fr6, R.drawable.th6));
        framelist.add(new ImageItem(R.drawable.fr7, R.drawable.th7));
        framelist.add(new ImageItem(R.drawable.fr8, R.drawable.th8));
        framelist.add(new ImageItem(R.drawable.fr9, R.drawable.th9));
        framelist.add(new ImageItem(R.drawable.fr10, R.drawable.th10));
        framelist.add(new ImageItem(R.drawable.fr11, R.drawable.th11));
        framelist.add(new ImageItem(R.drawable.fr12, R.drawable.th12));
        framelist.add(new ImageItem(R.drawable.fr13, R.drawable.th13));
        framelist.add(new ImageItem(R.drawable.fr14, R.drawable.th14));
        framelist.add(new ImageItem(R.drawable.fr15, R.drawable.th15));
        framelist.add(new ImageItem(R.drawable.fr16, R.drawable.th16));
        framelist.add(new ImageItem(R.drawable.fr17, R.drawable.th17));
        framelist.add(new ImageItem(R.drawable.fr18, R.drawable.th18));

    }

    /**
     * Builds the sticker picker once: a dialog with a transparent window that a tap outside cannot
     * close, holding a close icon and a grid over stickerList. A grid tap creates a StickerView
     * for that drawable, adds it full size to mainFrame and mStickers, puts it in edit mode and
     * closes the dialog. setArraylistForSticker runs first so the adapter gets a filled list.
     */
    private void setSticker() {

        setArraylistForSticker();

        dialogSticker = new Dialog(this, R.style.MyDialog);
        dialogSticker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSticker.setCanceledOnTouchOutside(false);
        View viewFont = LayoutInflater.from(this).inflate(R.layout.sticker_dialog, null);
        dialogSticker.setContentView(viewFont);
        dialogSticker.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // The adapter holds the already filled stickerList, so grid position i maps to
        // stickerList.get(i).
        mStickerAdapter = new StickerAdapter(this, stickerList);

        ImageView imageView = dialogSticker.findViewById(R.id.ic_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSticker.dismiss();
            }
        });

        GridView gridStickerList = dialogSticker.findViewById(R.id.gridStickerList);
        gridStickerList.setAdapter(mStickerAdapter);
        gridStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Each pick creates a new StickerView, so one drawable can be added many times.
                // The final local binds each listener to its own sticker.
                final StickerView stickerView = new StickerView(FrameEditActivity.this);
                stickerId = stickerList.get(i);
                stickerView.setImageResource(stickerId);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing the sticker from both places keeps mStickers in step with the
                        // stickers in mainFrame.
                        mStickers.remove(stickerView);
                        mainFrame.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerImageView) {
                        // Moves edit mode from the previous sticker to the tapped one. The field
                        // is already set at this point, because setCurrentEdit runs as each
                        // sticker is added.
                        FrameEditActivity.this.stickerImageView.setInEdit(false);
                        FrameEditActivity.this.stickerImageView = stickerImageView;
                        FrameEditActivity.this.stickerImageView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mStickers; only the list order changes
                        // here, not the child order in mainFrame. With [A, B, C], onTop(A) finds
                        // 0, which is not size-1 = 2, removes A to give [B, C] and appends it: [B,
                        // C, A]. onTop(C) finds 2 and returns at once.
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        StickerView stickerTemp = (StickerView) mStickers.remove(position);
                        mStickers.add(mStickers.size(), stickerTemp);
                    }
                });

                // MATCH_PARENT with center gravity gives the sticker the whole of mainFrame as its
                // area. It is added after the existing children, so it draws above them.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mainFrame.addView(stickerView, params);
                mStickers.add(stickerView);
                // setCurrentEdit turns the previous sticker's edit mode off before turning the new
                // one's on.
                setCurrentEdit(stickerView);
                dialogSticker.dismiss();
            }

        });

    }

    /**
     * Appends the drawable ids shown in the sticker grid; the order here is the grid order. It
     * runs once per activity through Bind, and stickerList starts empty for each instance, so no
     * id is added twice.
     */
    private void setArraylistForSticker() {

        stickerList.add(R.drawable.s1_2);
        stickerList.add(R.drawable.s1_4);
        stickerList.add(R.drawable.s1_9);
        stickerList.add(R.drawable.s1_12);
        stickerList.add(R.drawable.s1_14);

        stickerList.add(R.drawable.sticker18);
        stickerList.add(R.drawable.sticker19);
        stickerList.add(R.drawable.sticker20);
        stickerList.add(R.drawable.sticker21);
        stickerList.add(R.drawable.sticker22);
        stickerList.add(R.drawable.sticker23);
        stickerList.add(R.drawable.sticker24);

        stickerList.add(R.drawable._1_18);
        stickerList.add(R.drawable._1_21);
        stickerList.add(R.drawable._1_39);

        stickerList.add(R.drawable.s2_11);
        stickerList.add(R.drawable.s2_16);
        stickerList.add(R.drawable.s2_22);
        stickerList.add(R.drawable.s2_28);

        stickerList.add(R.drawable.s6);
        stickerList.add(R.drawable.s8);
        stickerList.add(R.drawable.s9);

        stickerList.add(R.drawable.f1);
        stickerList.add(R.drawable.f2);
        stickerList.add(R.drawable.f3);
        stickerList.add(R.drawable.f4);
        stickerList.add(R.drawable.f5);
        stickerList.add(R.drawable.f6);
        stickerList.add(R.drawable.f7);
        stickerList.add(R.drawable.f8);

        stickerList.add(R.drawable.sticker01);
        stickerList.add(R.drawable.sticker02);
        stickerList.add(R.drawable.sticker03);
        stickerList.add(R.drawable.sticker04);
        stickerList.add(R.drawable.sticker05);
        stickerList.add(R.drawable.sticker06);
        stickerList.add(R.drawable.sticker07);
        stickerList.add(R.drawable.sticker08);
        stickerList.add(R.drawable.sticker09);
        stickerList.add(R.drawable.sticker10);
        stickerList.add(R.drawable.sticker11);
        stickerList.add(R.drawable.sticker12);
        stickerList.add(R.drawable.sticker13);
        stickerList.add(R.drawable.sticker14);
        stickerList.add(R.drawable.sticker15);
        stickerList.add(R.drawable.sticker16);
        stickerList.add(R.drawable.sticker17);
        stickerList.add(R.drawable.sticker25);
        stickerList.add(R.drawable.sticker26);
        stickerList.add(R.drawable.sticker27);
        stickerList.add(R.drawable.sticker28);
        stickerList.add(R.drawable.sticker29);
        stickerList.add(R.drawable.sticker30);
        stickerList.add(R.drawable.sticker31);
        stickerList.add(R.drawable.sticker32);
        stickerList.add(R.drawable.sticker33);
        stickerList.add(R.drawable.sticker34);
        stickerList.add(R.drawable.sticker35);
        stickerList.add(R.drawable.sticker36);
        stickerList.add(R.drawable.sticker37);
        stickerList.add(R.drawable.sticker38);
        stickerList.add(R.drawable.sticker39);
        stickerList.add(R.drawable.sticker40);
        stickerList.add(R.drawable.sticker41);
        stickerList.add(R.drawable.sticker42);
        stickerList.add(R.drawable.sticker43);

        stickerList.add(R.drawable.l1);
        stickerList.add(R.drawable.l2);
        stickerList.add(R.drawable.l7);
        stickerList.add(R.drawable.l8);
        stickerList.add(R.drawable.l9);
        stickerList.add(R.drawable.l10);
        stickerList.add(R.drawable.l11);
        stickerList.add(R.drawable.l13);
        stickerList.add(R.drawable.l14);
        stickerList.add(R.drawable.l16);
        stickerList.add(R.drawable.l17);

        stickerList.add(R.drawable._3);
        stickerList.add(R.drawable._4);
        stickerList.add(R.drawable._5);
        stickerList.add(R.drawable._6);
        stickerList.add(R.drawable._9);
        stickerList.add(R.drawable._11);
        stickerList.add(R.drawable._62);
        stickerList.add(R.drawable._77);
        stickerList.add(R.drawable._93);

    }

    /**
     * Highlights the chosen thumbnail by giving it the white color resource as background and
     * every other one the transparent one. effectNo 0 means ef_original and 1 to 16 mean ef1 to
     * ef16; any other value matches no case and leaves every background as it was. Each case sets
     * all seventeen backgrounds, so the previous highlight is cleared without being tracked.
     */
    private void setEffect(int effectNo) {
        switch (effectNo) {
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
            // Every case follows the same pattern: only the thumbnail whose number equals effectNo
            // gets R.color.white.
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
     * Builds the text dialog once. It loads texture paths and typefaces, looks up the dialog
     * views, starts the preview at size 70 and attaches the handlers. The dialog has two modes:
     * ll_Editlayer for typing, and setdata with dailog_close for styling. ed_done moves from
     * typing to styling and edittxt moves back; dailog_close turns the preview into a sticker,
     * while imageView1 closes without adding one.
     */
    private void setText() {

        // "textture" is the asset folder name as written. textureList gets paths relative to the
        // assets root, ready to pass to AssetManager.open.
        listTexture("textture");

        setFontListForGrid();

        // Same dialog style, transparent window, centered gravity and outside-tap behavior as the
        // sticker dialog.
        dialogText = new Dialog(this, R.style.MyDialog);
        dialogText.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogText.setCanceledOnTouchOutside(false);
        View viewFont = LayoutInflater.from(this).inflate(R.layout.textcustom_dailog, null);
        dialogText.setContentView(viewFont);
        dialogText.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // All text controls are looked up in the dialog's own layout, textcustom_dailog, not the
        // activity's.
        ET_text = dialogText.findViewById(R.id.ET_text);

        ll_Editlayer = dialogText.findViewById(R.id.ll_Editlayer);
        ed_done = dialogText.findViewById(R.id.ed_done);
        TV_Text = dialogText.findViewById(R.id.TV_Text);
        dailog_close = dialogText.findViewById(R.id.dailog_close);
        colorpic = dialogText.findViewById(R.id.colorpic);
        text_back_color = dialogText.findViewById(R.id.text_back_color);
        edittxt = dialogText.findViewById(R.id.edittxt);
        btn = dialogText.findViewById(R.id.btn);
        FLText = dialogText.findViewById(R.id.FLText);
        setdata = dialogText.findViewById(R.id.setdata);
        imageView1 = dialogText.findViewById(R.id.imageView1);
        // The add-and-close button stays hidden until ed_done accepts a text, and edittxt hides it
        // again.
        dailog_close.setVisibility(View.GONE);

        hlvTexture = dialogText.findViewById(R.id.hlvTexture);
        hlvfont = dialogText.findViewById(R.id.hlvfont);

        size = dialogText.findViewById(R.id.size);

        etData = TV_Text.getText().toString();

        // The preview starts at 70 sp and the bar at 70 of 100, so the bar matches the text until
        // it is moved.
        TV_Text.setTextSize(70);
        size.setMax(100);
        size.setProgress(70);

        textureAdapter = new TextureAdapter(textureList, FrameEditActivity.this);
        hlvTexture.setAdapter(textureAdapter);


        adapterFont = new FontList_Adapter(FrameEditActivity.this, fontList, "Font");
        hlvfont.setAdapter(adapterFont);

        ed_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry shows an error on the field and leaves the dialog in typing mode.
                if (ET_text.getText().toString().isEmpty()) {
                    ET_text.setError("Please Enter Text");

                } else {
                    // The keyboard is hidden before switching to styling mode; getDataText then
                    // moves the entry into the preview and empties the field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_done.getWindowToken(), 0);
                    ll_Editlayer.setVisibility(View.GONE);
                    dailog_close.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.VISIBLE);
                    setdata.setVisibility(View.VISIBLE);
                    getDataText();
                }
            }
        });

        colorpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both color buttons check the preview's text, not the entry field, so they still
                // work after ed_done has emptied the field.
                if (TV_Text.getText().toString().isEmpty()) {
                    Toast.makeText(FrameEditActivity.this, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                } else {
                    textColorDialog();
                }
            }
        });

        text_back_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TV_Text.getText().toString().isEmpty()) {
                    Toast.makeText(FrameEditActivity.this, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                } else {
                    textBackgroundColorDialog();
                }
            }
        });


        edittxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to typing mode. The entry field, emptied by ed_done, shows again, and
                // the add button stays hidden until the next ed_done.
                ll_Editlayer.setVisibility(View.VISIBLE);
                dailog_close.setVisibility(View.GONE);
                setdata.setVisibility(View.GONE);
            }
        });
        dailog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is drawn to a bitmap while the dialog is still showing, then wrapped
                // as a sticker, and the dialog is dismissed last. If every pixel FLText draws is
                // transparent, getbitmap returns null.
                finalBitmapText = getbitmap(FLText);
                addTextSticker();
                dialogText.dismiss();
            }
        });

        // A texture tap replaces any gradient or earlier texture shader on the preview paint.
        hlvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {


                // Position 0 means no texture: the shader is cleared and the same text is set
                // again so the preview redraws without it. The first file in the asset folder is
                // therefore never loaded as a texture.
                if (i == 0) {
                    TV_Text.getPaint().setShader(null);
                    TV_Text.setText(TV_Text.getText().toString());
                } else {
                    AssetManager am = getAssets();
                    InputStream inputStream = null;
                    Bitmap bitmap;
                    try {
                        // Any other position opens the asset at that path and decodes it. A failed
                        // open or read is only logged and leaves the current look. The stream is
                        // closed right after decoding, and the bitmap is used only as the shader
                        // source.
                        inputStream = am.open(textureList.get(i));
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        innerTexture(bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        hlvfont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Positions map one to one onto fontList, which setFontListForGrid fills in the
                // same order: 0 is FontFace.f1 and 14 is FontFace.f41. A position past 14 changes
                // nothing.
                if (i == 0) {
                    TV_Text.setTypeface(FontFace.f1(FrameEditActivity.this));
                } else if (i == 1) {
                    TV_Text.setTypeface(FontFace.f2(FrameEditActivity.this));
                } else if (i == 2) {
                    TV_Text.setTypeface(FontFace.f3(FrameEditActivity.this));
                } else if (i == 3) {
                    TV_Text.setTypeface(FontFace.f4(FrameEditActivity.this));
                } else if (i == 4) {
                    TV_Text.setTypeface(FontFace.f5(FrameEditActivity.this));
                } else if (i == 5) {
                    TV_Text.setTypeface(FontFace.f6(FrameEditActivity.this));
                } else if (i == 6) {
                    TV_Text.setTypeface(FontFace.f16(FrameEditActivity.this));
                } else if (i == 7) {
                    TV_Text.setTypeface(FontFace.f19(FrameEditActivity.this));
                } else if (i == 8) {
                    TV_Text.setTypeface(FontFace.f20(FrameEditActivity.this));
                } else if (i == 9) {
                    TV_Text.setTypeface(FontFace.f26(FrameEditActivity.this));
                } else if (i == 10) {
                    TV_Text.setTypeface(FontFace.f28(FrameEditActivity.this));
                } else if (i == 11) {
                    TV_Text.setTypeface(FontFace.f29(FrameEditActivity.this));
                } else if (i == 12) {
                    TV_Text.setTypeface(FontFace.f37(FrameEditActivity.this));
                } else if (i == 13) {
                    TV_Text.setTypeface(FontFace.f40(FrameEditActivity.this));
                } else if (i == 14) {
                    TV_Text.setTypeface(FontFace.f41(FrameEditActivity.this));
                }
            }
        });
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress from 0 to 100 becomes the text size in sp directly; progress 45, for
                // example, sets 45 sp. Progress 0 gives size 0, so no text is drawn.
                textSize = i;

                TV_Text.setTextSize(textSize);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int gradient;

                // The gradient is sized from the preview's current width and height in pixels, and
                // a new GradientManager is made on each tap.
                mWidth = TV_Text.getWidth();
                mHeight = TV_Text.getHeight();

                Point mScreenSize = new Point(mWidth, mHeight);

                mGradientManager = new GradientManager(FrameEditActivity.this, mScreenSize);
                // nextInt(3) returns 0, 1 or 2, one value per gradient kind, each about a third of
                // the time. Every branch also resets the text to acceptedText; TextView shows null
                // as empty, so the preview goes blank if ed_done has not yet accepted a text.
                gradient = mRandom.nextInt(3);

                if (gradient == 0) {
                    shader = mGradientManager.getRandomLinearGradient();
                    // The text is set back to acceptedText, the last text that ed_done accepted.
                    TV_Text.setText(acceptedText);

                } else if (gradient == 1) {
                    shader = mGradientManager.getRandomRadialGradient();
                    TV_Text.setText(acceptedText);

                } else {
                    shader = mGradientManager.getRandomSweepGradient();
                    TV_Text.setText(acceptedText);

                }
                // The view is moved to a software layer before the shader is set on its paint, as
                // innerTexture also does. The shader replaces the flat text color until
                // textColorDialog clears it.
                TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                TV_Text.getPaint().setShader(shader);
            }
        });
        // imageView1 closes the dialog without making a sticker. The preview keeps its text,
        // styling and mode for the next time the dialog opens.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogText.dismiss();
            }
        });

    }

    /**
     * Fills textureList with folder/name for each entry that AssetManager lists in the folder. A
     * null result leaves the list empty, and an IOException is only logged.
     */
    private void listTexture(String texture) {
        textureList = new ArrayList<>();
        textureList.clear();

        AssetManager assetManager = getResources().getAssets();

        String[] files = null;

        try {
            files = assetManager.list(texture);

            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    textureList.add(texture + "/" + files[i]);
                }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tiles the bitmap with REPEAT on both axes, so a small texture covers text of any size by
     * repeating across the view.
     */
    private void innerTexture(Bitmap myBitmap) {
        Shader shader = new BitmapShader(myBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TV_Text.getPaint().setShader(shader);
    }

    /**
     * acceptedText keeps the text for the gradient button, because ET_text is cleared right after.
     */
    private void getDataText() {
        // The preview and acceptedText get the same string. ET_text is cleared last, so it is
        // empty the next time edittxt shows it.
        acceptedText = ET_text.getText().toString();
        TV_Text.setText(ET_text.getText().toString());
        ET_text.getText().clear();

    }

    /**
     * Opens a circle color wheel with density 12 and a hex entry field, starting at
     * currentBackgroundColor. OK sets the chosen color as the background of the preview view;
     * cancel changes nothing.
     */
    private void textBackgroundColorDialog() {

        ColorPickerDialogBuilder
                .with(FrameEditActivity.this)
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The color fills the preview's own background, so when it is not fully
                        // transparent the capture in getbitmap keeps the whole filled box, not
                        // just the letters.
                        TV_Text.setBackgroundColor(selectedColor);
                        StringBuilder sb = null;
                        if (allColors != null) {
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null)
                                        sb = new StringBuilder("Color List:");
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * Same picker as the background one, also starting at currentBackgroundColor. OK first clears
     * the paint's mask filter and shader, because a shader on the paint would keep drawing in
     * place of the flat color. It then sets the chosen text color, so picking a color removes any
     * texture or gradient.
     */
    private void textColorDialog() {

        ColorPickerDialogBuilder
                .with(FrameEditActivity.this)
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        TV_Text.getPaint().setMaskFilter(null);
                        TV_Text.getPaint().setShader(null);
                        TV_Text.setTextColor(selectedColor);
                        StringBuilder sb = null;
                        if (allColors != null) {
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null)
                                        sb = new StringBuilder("Color List:");
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * Wraps finalBitmapText in a new StickerView with the same delete, edit and onTop handling as
     * image stickers. It adds the sticker full size and centered to mainFrame and mStickers, and
     * puts it in edit mode. The bitmap is already cropped to its visible pixels, so the sticker
     * holds only the text area.
     */
    private void addTextSticker() {
        final StickerView stickerView = new StickerView(this);
        // The field gets a new bitmap object on each capture, so an earlier text sticker keeps the
        // object it was given.
        stickerView.setBitmap(finalBitmapText);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickers.remove(stickerView);
                mainFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerImageView) {
                // Same edit-mode handover as for image stickers; the field is set because
                // setCurrentEdit runs as each sticker is added.
                FrameEditActivity.this.stickerImageView.setInEdit(false);
                FrameEditActivity.this.stickerImageView = stickerImageView;
                FrameEditActivity.this.stickerImageView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Same list reordering as for image stickers: the sticker is moved to the end of
                // mStickers unless it is already last.
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                mStickers.add(mStickers.size(), stickerTemp);
            }
        });

        // This three-argument constructor sets the same center gravity that setSticker assigns on
        // a separate line.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mainFrame.addView(stickerView, params);
        mStickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

   /**
    * Finds the smallest box holding every pixel with alpha above 0 and returns that area as a new
    * bitmap, or null if there is none. Every pixel is read with getPixel, so cost grows with width
    * times height. In a 4x3 bitmap whose only visible pixels are (1,1) and (2,1), minX is 1, maxX
    * 2, and minY and maxY 1, giving a 2x1 bitmap taken at (1,1).
    */
   Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimums start past the last index and the maximums at -1, so the first visible
        // pixel sets all four. If no pixel is visible, each max stays below its min.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1, maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 255 leaves the alpha byte, where 0 means
                // fully transparent. The mask is needed because >> keeps the sign: 0x80FF0000
                // shifts to 0xFFFFFF80, and the mask turns that into 0x80, which is 128.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // Both bounds are inclusive, so the width passed on is maxX - minX + 1: for minX 1 and
        // maxX 2 that is 2.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so pixels the view leaves
     * unpainted stay transparent, then crops to the visible pixels. A view with zero width or
     * height, such as one not yet laid out, makes Bitmap.createBitmap throw. A view that paints
     * nothing yields null.
     */
    private Bitmap getbitmap(View view) {
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        view.draw(canvas);
        screenShot = CropBitmapTransparency(screenShot);
        return screenShot;
    }

    /**
     * Loads the fifteen typefaces in the order the font click handler maps positions 0 to 14. The
     * application context is used here, while the click handler passes the activity.
     */
    private void setFontListForGrid() {
        fontList = new ArrayList<>();
        fontList.add(FontFace.f1(getApplicationContext()));
        fontList.add(FontFace.f2(getApplicationContext()));
        fontList.add(FontFace.f3(getApplicationContext()));
        fontList.add(FontFace.f4(getApplicationContext()));
        fontList.add(FontFace.f5(getApplicationContext()));
        fontList.add(FontFace.f6(getApplicationContext()));
        fontList.add(FontFace.f16(getApplicationContext()));
        fontList.add(FontFace.f19(getApplicationContext()));
        fontList.add(FontFace.f20(getApplicationContext()));
        fontList.add(FontFace.f26(getApplicationContext()));
        fontList.add(FontFace.f28(getApplicationContext()));
        fontList.add(FontFace.f29(getApplicationContext()));
        fontList.add(FontFace.f37(getApplicationContext()));
        fontList.add(FontFace.f40(getApplicationContext()));
        fontList.add(FontFace.f41(getApplicationContext()));

    }

    /**
     * Moves edit mode from the previous sticker, if any, to the given one, which becomes
     * stickerImageView.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (stickerImageView != null) {
            stickerImageView.setInEdit(false);
        }
        stickerImageView = stickerView;
        stickerImageView.setInEdit(true);
    }

    /**
     * Turns off the current sticker's edit mode but keeps stickerImageView pointing at it. It is
     * called before each tool action and before the final capture.
     */
    public void removeBorder() {
        if (stickerImageView != null) {
            stickerImageView.setInEdit(false);
        }
    }

    /**
     * Hides the panels and the edit border, draws mainFrame into finalbitmap and saves it. On
     * success it opens ShareActivity with extra pos set to "1", finishes this activity, then shows
     * the Google interstitial if it has loaded. On failure it shows a toast and stays on this
     * screen.
     */
    private void createfinalbitmap() {
        lytbottom.setVisibility(View.GONE);
        framelistview.setVisibility(View.GONE);
        lytEffect.setVisibility(View.GONE);
        removeBorder();
        // getbitmap crops the capture to mainFrame's visible pixels, so fully transparent edges
        // are not saved. If the capture has no visible pixel it returns null; compress then throws
        // inside saveImage's try, and saveImage returns false.
        finalbitmap = getbitmap(mainFrame);

        // A failed write stays here; ShareActivity would have no file to show or share.
        if (!saveImage(finalbitmap)) {
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // ShareActivity is started before finish, so going back from it returns to the screen
        // below this one, not here.
        Intent i = new Intent(FrameEditActivity.this, ShareActivity.class);
        i.putExtra("pos", "1");
        startActivity(i);
        finish();


        // finish does not end this method, so the ad check still runs after the share screen is
        // started.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to external storage, under the folder named by
     * Glob.app_name, with a yyyyMMdd_HHmmss name. JPEG has no alpha channel, so any transparency
     * in the bitmap is not kept in the file. Returns whether the file was written.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        // Files go under the external storage root, in a folder named by Glob.app_name. mkdirs
        // leaves an existing folder as it is.
        File root = Environment.getExternalStorageDirectory();
        String path1 = root.getAbsolutePath();
        String app_name = Glob.app_name;
        File dir = new File(path1 + "/" + app_name);
        dir.mkdirs();
        // Names follow yyyyMMdd_HHmmss in the default locale, so two saves within the same second
        // get the same name and the later one overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String fname = timeStamp + ".jpeg";
        File file = new File(dir, fname);
        file.renameTo(file);

        String forcache_uri = "file://" + root.getAbsolutePath() + "/"
                + Glob.app_name + "/" + fname;
        Glob._url1 = root.getAbsolutePath() + "/" + Glob.app_name + "/" + fname;
        Log.d("cache uri=", forcache_uri);
        try {
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // broadcast, so the file is complete when the media scan is asked for.
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The scan broadcast asks the media store to index the new file, so gallery apps can
            // list it.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
