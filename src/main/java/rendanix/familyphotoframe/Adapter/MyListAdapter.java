/*
 * Adapts a list of ImageItem entries to fixed-size square image views, each showing the item's
 * thumbnail resource. The list is kept by reference, so changes the caller makes to it appear
 * after notifyDataSetChanged.
 */
package rendanix.familyphotoframe.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import rendanix.familyphotoframe.Model.ImageItem;

/**
 * Shows each frame's thumbnail, in list order, for the frame strip.
 */
public class MyListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageItem> items;

    public MyListAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A reused view keeps its size and only its picture changes. A new view is 56
        // density-independent pixels square, for example 112 pixels at density 2.
        if (imageView == null) {
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(4, 4, 4, 4);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // getThumbID must return a drawable resource id, which is loaded again on every bind.
        imageView.setImageResource(items.get(position).getThumbID());
        return imageView;
    }
}
