/*
 * Adapts a list of asset paths to small square thumbnails, decoding the asset image each time a
 * cell is bound. A path that cannot be opened is logged and leaves the cell blank instead of
 * breaking the list.
 */
package rendanix.familyphotoframe.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each texture of the text dialog's strip, decoded from its asset path ("textture/a.png").
 */
public class TextureAdapter extends BaseAdapter {
    private final ArrayList<String> textures;
    private final Context context;

    public TextureAdapter(ArrayList<String> textures, Context context) {
        this.textures = textures;
        this.context = context;
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public Object getItem(int position) {
        return textures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The cell is 40 dp square, for example 120 pixels at density 3. CENTER_CROP fills it
            // by cutting off the image's longer sides.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(3, 3, 3, 3);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        try {
            // The asset is opened and decoded again on every bind, including for reused cells.
            InputStream in = context.getAssets().open(textures.get(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            Log.e("TextureAdapter", "cannot open " + textures.get(position), e);
            // Clears the picture so that a reused cell does not keep showing the previous texture.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
