/*
 * An ItemDecoration that reserves the divider's thickness after every item, below it in vertical
 * mode or to its right in horizontal mode. onDraw then paints the drawable into that gap for each
 * visible child. The orientation is checked once in the constructor, and both callbacks branch on
 * it. dividerSize() supplies the thickness for both callbacks, so the reserved space and the drawn
 * bounds always agree.
 */
package com.renrirex.iplat4mandroid.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线，用给定的drawable画在每一项之后
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Drawable mDivider;

    /**
     * @param orientation LinearLayoutManager.VERTICAL或HORIZONTAL
     * @param drawableId  分割线drawable
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        // Any other value is rejected at once, so every later branch only has to tell vertical
        // from horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Thickness along the list's direction. Drawables with no intrinsic size, which report 0 or
     * -1, get 1 pixel. For example, a shape of height 2 gives 2, and a plain colour gives 1.
     */
    private int dividerSize() {
        int size = mOrientation == LinearLayoutManager.VERTICAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, including the last one.
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = dividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts just past the child's bottom margin and spans the parent's
                // width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                // In horizontal mode it starts after the right margin and spans the height inside
                // the padding.
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
