package rendanix.familyphotoframe.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import rendanix.familyphotoframe.R;

/**
 * Lists the device's pictures, newest first, and lets the user pick the three a collage holds.
 * Done hands their file paths to EditCollageFrameActivity through mSelectedItemsUri.
 */
public class CustomeGalleryActivity extends AppCompatActivity {
    /**
     * The file paths of the three picked pictures, in pick order. The collage fragments share this
     * list and write an edited picture's path into it.
     */
    public static ArrayList<String> mSelectedItemsUri;
    private static final int PICKS = 3;
    private final ArrayList<String> pictures = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView txtPicked;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_gallery);
        txtPicked = findViewById(R.id.txtPicked);
        loadPictures();
        adapter = new GalleryAdapter();
        GridView grid = findViewById(R.id.gridGallery);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePick(pictures.get(position));
            }
        });
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picked.size() < PICKS) {
                    Toast.makeText(CustomeGalleryActivity.this, "Pick three photos for the collage", Toast.LENGTH_SHORT).show();
                    return;
                }
                mSelectedItemsUri = new ArrayList<>(picked);
                startActivity(new Intent(CustomeGalleryActivity.this, EditCollageFrameActivity.class));
            }
        });
        showCount();
    }

    /**
     * Reads the file path of every picture in the MediaStore, newest first.
     */
    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            pictures.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * A tap picks a picture or, if it is picked, drops it. A fourth pick is refused.
     */
    private void togglePick(String path) {
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < PICKS) {
            picked.add(path);
        } else {
            Toast.makeText(this, "A collage holds three photos", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        txtPicked.setText("Picked " + picked.size() + " of " + PICKS);
    }

    /**
     * Shows each picture with, when picked, its number among the picks.
     */
    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
            }
            ImageView image = convertView.findViewById(R.id.galleryImage);
            TextView mark = convertView.findViewById(R.id.galleryMark);
            Glide.with(CustomeGalleryActivity.this).load("file://" + pictures.get(position)).centerCrop()
                    .placeholder(R.drawable.ic_add).into(image);
            int order = picked.indexOf(pictures.get(position));
            mark.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            mark.setText(String.valueOf(order + 1));
            return convertView;
        }
    }
}
