/*
 * Builds the guide pages for AbsGuideActivity, one plain-colour SinglePage for each entry of
 * PAGE_COLORS. The last page gets a custom fragment that leaves the guide. The pager view id and
 * the dot setting are supplied through getPagerId and drawDot.
 */
package com.renrirex.iplat4mandroid.view.tutorial;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.enity.SinglePage;
import com.renrirex.iplat4mandroid.view.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：三页（纯色占位图），带页码圆点；点最后一页进入启动页
 */
public class GuideActivity extends AbsGuideActivity {

    /**
     * ARGB values with full alpha. The number of entries sets the number of pages, and LastPage
     * reuses the final entry so its colour matches the page it covers.
     */
    private static final int[] PAGE_COLORS = {0xFFE3F2FD, 0xFFE8F5E9, 0xFFFFF3E0};

    @Override
    public List<SinglePage> buildGuideContent() {
        List<SinglePage> pages = new ArrayList<>();
        for (int color : PAGE_COLORS) {
            SinglePage page = new SinglePage();
            page.mBackground = new ColorDrawable(color);
            pages.add(page);
        }
        // PAGE_COLORS must not be empty; otherwise size() - 1 is -1 and get throws.
        pages.get(pages.size() - 1).mCustomFragment = new LastPage();
        return pages;
    }

    /** 最后一页：点击进入启动页（与非首次启动相同的去处） */
    public static class LastPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View with a click listener; no layout is inflated.
            View view = new View(getActivity());
            view.setBackgroundColor(PAGE_COLORS[PAGE_COLORS.length - 1]);
            view.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), LaunchActivity.class));
                // Finishing removes the guide from the back stack, so pressing back on the launch
                // page does not return to it.
                getActivity().finish();
            });
            return view;
        }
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
