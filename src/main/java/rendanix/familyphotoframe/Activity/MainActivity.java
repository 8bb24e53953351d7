package rendanix.familyphotoframe.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rendanix.familyphotoframe.R;

/**
 * Start screen with the three ways in: Frame (pick a photo, then crop and edit it), Collage and
 * My Album.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set when the album is opened from the share screen.
     */
    public static boolean fb_album_show;

    private static final int RE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.lytFrame).setOnClickListener(this);
        findViewById(R.id.lytCollage).setOnClickListener(this);
        findViewById(R.id.lytAlbum).setOnClickListener(this);
        // Every way in reads or writes pictures in external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lytFrame:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RE_PICK);
                break;
            case R.id.lytCollage:
                startActivity(new Intent(this, CustomeGalleryActivity.class));
                break;
            case R.id.lytAlbum:
                startActivity(new Intent(this, MyAlbumActivity.class));
                break;
        }
    }

    /**
     * The picked photo goes to CropActivity as the intent's data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RE_PICK && resultCode == RESULT_OK && data != null) {
            Intent crop = new Intent(this, CropActivity.class);
            crop.setData(data.getData());
            startActivity(crop);
        }
    }
}
