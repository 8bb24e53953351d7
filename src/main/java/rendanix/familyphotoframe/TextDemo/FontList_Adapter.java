/*
 * Feeds a row of font previews: getView gives each position a TextView showing the one sample
 * string in that position's typeface, and reuses a view the list hands back.
 */
package rendanix.familyphotoframe.TextDemo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the sample word in each typeface, in list order, for the font strip.
 */
public class FontList_Adapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Typeface> fonts;
    private final String sample;

    public FontList_Adapter(Context context, ArrayList<Typeface> fonts, String sample) {
        this.context = context;
        this.fonts = fonts;
        this.sample = sample;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which is what an item click reports.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view already has its size, padding and sample text, so only the typeface is set
        // again below; the cast holds because this adapter only ever makes TextViews.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(12, 0, 12, 0);
            // 18 is in scaled pixels, while the padding above is in raw pixels.
            textView.setTextSize(18);
            textView.setText(sample);
        }
        textView.setTypeface(fonts.get(position));
        return textView;
    }
}
