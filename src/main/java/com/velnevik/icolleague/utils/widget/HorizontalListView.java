/*
 * Lays out every adapter item in one row and scrolls the row by a single pixel offset. Each layout
 * pass discards all children, asks the adapter for a fresh view per item, measures it at the row's
 * exact height and its own preferred width, records each item's left edge, clamps the offset to
 * the scrollable range, and places the children shifted left by it. Drags from the gesture
 * detector move the offset and request a layout, and taps are matched to a child and reported as
 * item clicks. setSelection raises a flag that the next layout consumes, and adapter change
 * notices trigger a relayout.
 */
package com.velnevik.icolleague.utils.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的条目从左到右排成一行，左右拖动滚动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    /**
     * 内容向左滚过的像素
     */
    private int offsetX;

    private int selectedPosition = INVALID_POSITION;

    /**
     * setSelection 之后的下次布局滚到选中项
     */
    private boolean scrollToSelection;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            offsetX = 0;
            requestLayout();
        }
    };

    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, so
                // scrolls and taps are recognised.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so dragging left adds to the
                // offset and moves content left; values out of range are clamped at the next
                // layout.
                offsetX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // A child's index equals its adapter position because every item is added in
                    // order, so i serves as both position and item-id lookup.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offsetX = 0;
        selectedPosition = INVALID_POSITION;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(selectedPosition);
    }

    /**
     * 选中并滚动到该位置（下次布局时生效）
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        scrollToSelection = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are rebuilt with no convertView on every pass, including each drag step, so no
        // per-item view state survives a scroll.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Width is unspecified so each item takes its own preferred width; height is exact so
        // every item fills the row.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int[] starts = new int[adapter.getCount()];
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, i, params, true);
            child.measure(widthSpec, heightSpec);
            starts[i] = x;
            x += child.getMeasuredWidth();
        }
        // Example: items 100, 150 and 200 px wide in a 300 px view give starts of 0, 100 and 250,
        // a total of 450, and a maximum offset of 150.
        int maxOffset = Math.max(0, x - (right - left));
        if (scrollToSelection && selectedPosition >= 0 && selectedPosition < starts.length) {
            // Selecting the third item in that example sets the offset to 250. The clamp below
            // lowers it to 150, so the row ends flush at the right instead of putting the item at
            // the left edge.
            offsetX = starts[selectedPosition];
        }
        // Cleared on every pass so that later drags are not pulled back to the selection.
        scrollToSelection = false;
        // Clamping also stops a drag past the first item from producing a negative offset.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int l = starts[i] - offsetX;
            child.layout(l, 0, l + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not handle fall through to the AdapterView's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
