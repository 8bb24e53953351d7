/*
 * Adapts a list of drawable resource ids to grid cells that fill the column width and stand 56
 * density-independent pixels tall, with each sticker fitted inside its cell. The list is kept by
 * reference, not copied.
 */
package rendanix.familyphotoframe.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the sticker drawables, in list order, as the cells of the sticker grid.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> stickers;

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new cell gets its layout and padding set. A grid expects AbsListView.LayoutParams
        // on its children, and MATCH_PARENT lets the column set the width. The height is 56 dp,
        // for example 168 pixels at density 3.
        if (imageView == null) {
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setPadding(6, 6, 6, 6);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Each list entry is used directly as the drawable resource id.
        imageView.setImageResource(stickers.get(position));
        return imageView;
    }
}
