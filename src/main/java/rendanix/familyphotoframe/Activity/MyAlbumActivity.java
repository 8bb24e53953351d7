/*
 * Lists the app's saved pictures in a grid of square thumbnails. onCreate reads the folder once
 * through savedPictures, which filters and sorts the files, then hands that list and a cell size
 * to AlbumAdapter. Nothing rebuilds the list while the screen stays open.
 */
package rendanix.familyphotoframe.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rendanix.familyphotoframe.R;
import rendanix.familyphotoframe.TokanData.Glob;

/**
 * My Album: a grid of the JPEGs saved directly under <external storage>/<Glob.app_name>/,
 * newest first.
 */
public class MyAlbumActivity extends AppCompatActivity {
    private static final int COLUMNS = 3;
    private GridView gridAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        gridAlbum = findViewById(R.id.gridAlbum);
        gridAlbum.setNumColumns(COLUMNS);
        // Each cell is a third of the screen width. For example, a 1080-pixel-wide screen gives
        // 360-pixel squares.
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        gridAlbum.setAdapter(new AlbumAdapter(savedPictures(), size));
    }

    /**
     * The .jpeg/.jpg files in the app's folder (not its sub-folders), newest first; files with the
     * same time keep their yyyyMMdd_HHmmss names in descending order.
     */
    private List<File> savedPictures() {
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
        File[] files = dir.listFiles();
        List<File> pictures = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, for example
        // before anything has been saved. The album is then empty.
        if (files == null) {
            return pictures;
        }
        for (File f : files) {
            // Lower-casing the name makes the extension test ignore case, so a file ending in
            // ".JPG" is also listed.
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg"))) {
                pictures.add(f);
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The times are compared rather than subtracted, because the difference of two
                // long values cannot safely be squeezed into the int that compare returns.
                if (a.lastModified() != b.lastModified()) {
                    return a.lastModified() > b.lastModified() ? -1 : 1;
                }
                return b.getName().compareTo(a.getName());
            }
        });
        return pictures;
    }

    /**
     * One square thumbnail per file, loaded by Glide and centre-cropped into the cell.
     */
    private class AlbumAdapter extends BaseAdapter {
        private final List<File> files;
        private final int size;

        AlbumAdapter(List<File> files, int size) {
            this.files = files;
            this.size = size;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid may pass back a used cell; only a new cell needs its size, crop and padding
            // set.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(MyAlbumActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(2, 2, 2, 2);
            }
            // The picture is loaded on every bind, so a reused cell shows the picture for its new
            // position.
            Glide.with(MyAlbumActivity.this).load(files.get(position)).centerCrop().into(imageView);
            return imageView;
        }
    }
}
