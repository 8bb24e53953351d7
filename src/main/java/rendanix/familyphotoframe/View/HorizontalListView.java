/*
 * Places one child per adapter item side by side and scrolls the row with scrollTo. fill builds
 * every child at once whenever the adapter is set or reports a change; onMeasure gives each child
 * its own width and the row's height, onLayout puts them edge to edge after the left padding, and
 * clamp keeps each scroll offset inside the row. The row takes all touches and tells a drag from a
 * tap by the touch slop.
 */
package rendanix.familyphotoframe.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side, scrolled sideways by dragging. A tap on an item
 * calls the OnItemClickListener with its position. All items are made at once, so it suits short
 * lists like the frame, texture and font strips.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    /**
     * Both callbacks rebuild the whole row; the scroll offset is kept and only clamped again at
     * the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked first, or its later changes would still rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollTo(0, 0);
        fill();
    }

    /** There is no selected item; taps go to the OnItemClickListener. */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position comes first, as far as the row allows. */
    @Override
    public void setSelection(int position) {
        // Child positions exist only after onLayout, so before the first layout every left is 0
        // and the row stays at its start.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /** Makes one child per adapter item. */
    private void fill() {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No view is ever passed back for reuse, so the adapter makes a new one for each item
            // on every rebuild.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding in layout asks for no layout per child; the single requestLayout below covers
            // them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = getPaddingTop() + getPaddingBottom();
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width, say 80, is measured exactly at 80; WRAP_CONTENT or MATCH_PARENT leave
            // the width open, so the item picks its own.
            int childWidth = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Height is the tallest item plus vertical padding, limited by the spec: items 48 high
        // with 4 + 4 padding ask for 56, and an AT_MOST 40 spec gives 40.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(tallest + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content or the width may have shrunk since the last scroll, so the offset is clamped
        // again.
        scrollTo(clamp(getScrollX()), 0);
    }

    /** Keeps a scroll offset between the row's start and its end. */
    private int clamp(int scrollX) {
        int end = getPaddingRight();
        if (getChildCount() > 0) {
            end += getChildAt(getChildCount() - 1).getRight();
        }
        // Example: a last item ending at 500, right padding 10 and width 300 allow offsets 0 to
        // 210; a row narrower than the view clamps to 0.
        return Math.max(0, Math.min(scrollX, end - getWidth()));
    }

    /** The row takes every touch itself: a drag scrolls, a tap clicks the item under it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because even DOWN is taken here, the items never get touches or clicks of their own.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways distance from the down point counts, so a vertical move never
                // starts a scroll.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left (x falling) raises the offset, so the content follows
                    // the finger.
                    scrollTo(clamp(getScrollX() + (int) (lastX - event.getX())), 0);
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Event x is in view coordinates; adding the offset gives layout coordinates,
                    // so a tap at 50 with offset 120 hits the item spanning 170.
                    clickAt(event.getX() + getScrollX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void clickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
