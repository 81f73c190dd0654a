/*
 * Draws a row of page-indicator dots over a guide pager: it is registered as the pager's
 * page-change listener, onPageSelected stores the selected index and invalidates, and onDraw
 * repaints the dots with that index highlighted.
 */
package com.renrirex.iplat4mandroid.view.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrirex.iplat4mandroid.util.enity.SinglePage;

import java.util.List;

/**
 * 引导页上层：底部每页一个圆点，当前页的点实心高亮；跟随 ViewPager 翻页
 */
public class GuideView extends View implements ViewPager.OnPageChangeListener {

    private final int mPageCount;
    private final boolean mDrawDot;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrent;

    public GuideView(Context context, List<SinglePage> pages, boolean drawDot) {
        super(context);
        // Only the page count is kept; a null list gives zero pages, which onDraw treats like a
        // single page and draws nothing.
        mPageCount = pages == null ? 0 : pages.size();
        mDrawDot = drawDot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No dots when disabled or with fewer than two pages, so a single page shows no indicator.
        if (!mDrawDot || mPageCount < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 16 * density;
        // Centres the row: for 3 pages at density 2 the gap is 32 px, the outer centres span 64
        // px, so on a 720 px wide view startX is (720 - 64) / 2 = 328.
        float startX = (getWidth() - gap * (mPageCount - 1)) / 2f;
        float y = getHeight() - 32 * density;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.rgb(0x19, 0x76, 0xD2) : Color.rgb(0xBD, 0xBD, 0xBD));
            canvas.drawCircle(startX + i * gap, y, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the highlight; scroll callbacks are ignored, so the dot jumps when
        // a page settles instead of sliding.
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
