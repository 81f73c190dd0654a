package com.renrirex.iplat4mandroid.view.tutorial;

import android.graphics.drawable.ColorDrawable;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.enity.SinglePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：三页（纯色占位图），带页码圆点
 */
public class GuideActivity extends AbsGuideActivity {

    private static final int[] PAGE_COLORS = {0xFFE3F2FD, 0xFFE8F5E9, 0xFFFFF3E0};

    @Override
    public List<SinglePage> buildGuideContent() {
        List<SinglePage> pages = new ArrayList<>();
        for (int color : PAGE_COLORS) {
            SinglePage page = new SinglePage();
            page.mBackground = new ColorDrawable(color);
            pages.add(page);
        }
        return pages;
    }

    @Override
    public int getPagerId() {
        return R.id.guide_pager;
    }

    @Override
    public boolean drawDot() {
        return true;
    }
}
