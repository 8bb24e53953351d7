/*
 * Shows a finished photo, lets the user share it through several apps, and sometimes asks the user
 * to rate the app. onCreate picks the bitmap and the saved file path from static fields of one of
 * two editing screens, chosen by the "pos" extra, and deletes any file still named by
 * ImageEditActivity.saveuri. The share buttons all build their file from finalurl, while the
 * preview dialog re-reads the same static bitmaps when it is opened. Whether the rate dialog
 * appears depends on the "dialog_count" and "isRated" preferences and the in-memory
 * SessionManager.dialog flag.
 */
package rendanix.familyphotoframe.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

import rendanix.familyphotoframe.R;
import rendanix.familyphotoframe.TokanData.Glob;
import rendanix.familyphotoframe.Utils.SessionManager;

/*
* Image share Activity for sharing image
* */

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ShareActivity";
    private ImageView shareImage;
    private TextView txtSave, txtLocation;
    private ImageView ivWhatsapp, ivMore, ivFacebook, ivInsta;
    private ImageView icAlbum, ivHome;
    public File outputFile;
    /**
     * Kept so the preview click handler can read the "pos" extra again long after onCreate has
     * returned.
     */
    Intent intentshare;
    /**
     * Loaded from and saved back to the "dialog_count" preference by rateus and the rate button;
     * being static, one value is shared by every instance of this screen.
     */
    static int id;
    Uri photoURI;
    /**
     * Path of the saved image; it stays null unless onCreate found a bitmap for the given pos.
     */
    String finalurl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Removes the file named by ImageEditActivity.saveuri when one is set; any error during
        // the delete is printed and the screen still loads.
        try {
            if (!TextUtils.isEmpty(ImageEditActivity.saveuri)) {
                File fdelete = new File(ImageEditActivity.saveuri);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivHome = findViewById(R.id.icHome);
        icAlbum = findViewById(R.id.icAlbum);
        shareImage = findViewById(R.id.main_share_image);
        txtSave = findViewById(R.id.txt_save);
        txtLocation = findViewById(R.id.txt_location);
        ivMore = findViewById(R.id.ivMore);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivInsta = findViewById(R.id.ivInsta);
        ivWhatsapp = findViewById(R.id.ivWhatsapp);

        ivHome.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);


        intentshare = getIntent();
        // The caller must pass a "pos" extra. "1" shows FrameEditActivity.finalbitmap with
        // Glob._url1, and "2" shows EditCollageFrameActivity.collagebtimap with Glob._url.
        // finalurl is set only when the matching bitmap is non-null, and every share action builds
        // its File from finalurl, so while it is null they only show a toast.
        if (intentshare.getStringExtra("pos").equals("1")) {
            if (FrameEditActivity.finalbitmap != null) {
                shareImage.setImageBitmap(FrameEditActivity.finalbitmap);
                finalurl = Glob._url1;
            }
        } else if (intentshare.getStringExtra("pos").equals("2")) {
            if (EditCollageFrameActivity.collagebtimap != null) {
                shareImage.setImageBitmap(EditCollageFrameActivity.collagebtimap);
                finalurl = Glob._url;
            }
        }


        txtSave.setText(null);
        txtSave.setText("Image Has Been Saved.");
        txtLocation.setText("Location :" + finalurl);
        ivHome.setVisibility(View.VISIBLE);


        //Open the album screen
        icAlbum.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        icAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the album screen starts, so that screen can read it.
                MainActivity.fb_album_show = true;
                Intent gotoAlbum = new Intent(ShareActivity.this, MyAlbumActivity.class);
                // With CLEAR_TOP, an album screen already in the task is brought forward and the
                // screens above it are removed; finish() then closes this one.
                gotoAlbum.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoAlbum);
                finish();
            }
        });


        //On image clicked show image fullscreen
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A translucent full-screen dialog sized to the display's pixel size, so the
                // preview covers the whole screen.
                final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Window features must be requested before setContentView, or the dialog throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
                dialog.setCanceledOnTouchOutside(true);
                // The bitmap is read again at click time, so the preview shows whatever the
                // editing screen holds now; if it is null, the layout's own image stays.
                if (intentshare.getStringExtra("pos").equals("1")) {
                    if (FrameEditActivity.finalbitmap != null) {
                        ImageView ivImage = dialog.findViewById(R.id.iv_image);
                        ivImage.setImageBitmap(FrameEditActivity.finalbitmap);
                    }
                } else if (intentshare.getStringExtra("pos").equals("2")) {
                    if (EditCollageFrameActivity.collagebtimap != null) {
                        ImageView ivImage = dialog.findViewById(R.id.iv_image);
                        ivImage.setImageBitmap(EditCollageFrameActivity.collagebtimap);
                    }

                }
                dialog.show();
            }
        });

        //Show rate us dialog
        rateus();

    }

    /**
     * Decides whether to show the rate prompt and moves the counter along. The prompt is scheduled
     * only when the counter is 1. When isRated is true the counter cycles 1 to 5: it is read as 5,
     * becomes 6, wraps to 1, and is saved, so the prompt returns on every fifth visit.
     */
    private void rateus() {
        //show Rateus dialog
        id = SessionManager.getPref(this, "dialog_count");
        Log.d(TAG, "onCreate: pref" + id);
        if (id == 1) {
            if (!isFinishing()) {
                Log.d(TAG, "onCreate: pref");
                // The 2000 ms delay can outlive the activity, even one destroyed by a rotation,
                // so isFinishing and isDestroyed are checked before showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            showDialogforshow();
                        }
                    }
                }, 2000);

            }

        }

        // When isRated is false the counter is not changed here, so a stored 1 schedules the
        // prompt on each visit.
        boolean isRated = SessionManager.getBoolPref(this, "isRated");
        if (isRated) {
            id = id + 1;
            if (id == 6) {
                id = 1;
            }
            SessionManager.setPref(this, "dialog_count", id);

        }
    }

    //Share images on various social sites
    @Override
    public void onClick(View view) {
        // Every action except Home needs the saved file path, so a missing path stops here with a
        // toast.
        if (finalurl == null && view.getId() != R.id.icHome) {
            Toast.makeText(getApplicationContext(), "The picture is no longer here", Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.icHome:
                Intent gotoHome = new Intent(ShareActivity.this, MainActivity.class);
                gotoHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoHome);
                finish();
                break;
            case R.id.ivMore:
                // The generic share goes through a chooser that lists every app able to take an
                // image.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.app_link);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "rendanix.familyphotoframe.provider", new File(finalurl)));
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;
            case R.id.ivFacebook:

                // The content Uri is built on every Android version, but it is only attached from
                // N upward.
                photoURI = FileProvider.getUriForFile(ShareActivity.this, "rendanix.familyphotoframe.provider", new File(finalurl));
                Intent gotoShare1 = new Intent(android.content.Intent.ACTION_SEND);
                gotoShare1.setType("image/*");
                gotoShare1.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gotoShare1.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                } else {
                    gotoShare1.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(finalurl)));
                }
                try {
                    // setPackage limits the intent to one app; if that app is missing,
                    // startActivity throws ActivityNotFoundException and the toast is shown
                    // instead.
                    gotoShare1.setPackage("com.facebook.katana");
                    startActivity(gotoShare1);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                photoURI = FileProvider.getUriForFile(ShareActivity.this, "rendanix.familyphotoframe.provider", new File(finalurl));
                Intent gotoShare2 = new Intent(android.content.Intent.ACTION_SEND);
                gotoShare2.setType("image/*");
                gotoShare2.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gotoShare2.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                } else {
                    gotoShare2.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(finalurl)));
                }
                try {
                    // Same pattern as the previous case, aimed at a different app package.
                    gotoShare2.setPackage("com.instagram.android");
                    startActivity(gotoShare2);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                photoURI = FileProvider.getUriForFile(ShareActivity.this, "rendanix.familyphotoframe.provider", new File(finalurl));
                Intent gotoShare3 = new Intent(android.content.Intent.ACTION_SEND);
                gotoShare3.setType("image/*");
                gotoShare3.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.app_link);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gotoShare3.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                } else {
                    gotoShare3.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(finalurl)));
                }
                try {
                    // Same pattern again, with this app's package and its own toast on failure.
                    gotoShare3.setPackage("com.whatsapp");
                    startActivity(gotoShare3);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    //When use press back button from this screen we open Mainactivity
    @Override
    public void onBackPressed() {
        // Back does the same as the Home button: it returns to MainActivity with CLEAR_TOP and
        // closes this screen.
        Intent gotoHome = new Intent(ShareActivity.this, MainActivity.class);
        gotoHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gotoHome);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /*Show dialog*/
    public void showDialogforshow() {

        // Builds the full-screen rate prompt and its three choices, but shows it only while
        // SessionManager.dialog is true.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Not cancelable, so the back key cannot close it and the user must pick one of the three
        // options.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_tran1);
        dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        dialog.setContentView(R.layout.dialog_rateus);

        TextView dailogRate = dialog.findViewById(R.id.rate);
        TextView dialogRemindLatter = dialog.findViewById(R.id.remindlater);
        TextView dialognoThanks = dialog.findViewById(R.id.nothanks);

        ImageView imgBlink = dialog.findViewById(R.id.img);

        Animation blinkAnimation = AnimationUtils.loadAnimation(
                this, R.anim.blink);
        imgBlink.setAnimation(blinkAnimation);
        dailogRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the store, then adds 1 to the counter and marks the app rated, which makes
                // rateus start cycling the counter. For example, from 1 it saves 2, and the prompt
                // returns once the counter wraps back to 1.
                gotoStore();
                id = id + 1;
                SessionManager.setPref(ShareActivity.this, "dialog_count", id);
                SessionManager.setBoolPref(ShareActivity.this, "isRated", true);

                dialog.dismiss();

            }
        });
        dialogRemindLatter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the in-memory flag, so later calls within this process build the prompt
                // but do not show it until the flag is set to true again. The stored state is
                // reset to 1 and not rated.
                SessionManager.dialog = false;
                SessionManager.setBoolPref(ShareActivity.this, "isRated", false);
                SessionManager.setPref(ShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        dialognoThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Resets the stored state just as Remind Later does but leaves
                // SessionManager.dialog set, so with the counter at 1 the prompt is scheduled
                // again on the next visit.
                SessionManager.setBoolPref(ShareActivity.this, "isRated", false);
                SessionManager.setPref(ShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });


        // The dialog is always built, but only this flag decides whether it appears.
        if (SessionManager.dialog) {
            dialog.show();
        }
    }


    public void gotoStore() {
        // The market: scheme is handled by an installed store app and points at this app's own
        // package name.
        String uri = "market://details?id=" + getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK together with CLEAR_TASK opens the store in a fresh task of its own instead of
        // on top of this one.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market: scheme, the same listing is opened as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
