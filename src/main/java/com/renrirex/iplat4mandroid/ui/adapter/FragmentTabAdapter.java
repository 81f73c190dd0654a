/*
 * Feeds a ViewPager with one page per SinglePage entry: the entry's own fragment when it has one,
 * otherwise a PageFragment showing the entry's background drawable. getItem builds a page the
 * first time its position is needed. instantiateItem puts the drawable back on a PageFragment that
 * the FragmentManager already held, since that fragment did not come through getItem.
 */
package com.renrirex.iplat4mandroid.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrirex.iplat4mandroid.util.enity.SinglePage;

import java.util.List;

/**
 * 类描述：fragment引导页适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final Context mCtx;
    /**
     * Entries in page order; when null, getCount reports zero pages.
     */
    private final List<SinglePage> mGuideContent;

    public FragmentTabAdapter(FragmentActivity activity, List<SinglePage> data) {
        super(activity.getSupportFragmentManager());
        mCtx = activity;
        this.mGuideContent = data;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        SinglePage mainTab = mGuideContent.get(position);

        if (mainTab.mCustomFragment != null) {
            fragment = mainTab.mCustomFragment;
        } else {
            // Fragment.instantiate needs the public no-arg constructor that the FragmentManager
            // also uses for recreation. The drawable is not stored in arguments, so a recreated
            // page starts without it.
            PageFragment pageFragment = (PageFragment) Fragment
                .instantiate(mCtx, PageFragment.class.getName());
            if (mainTab.mBackground != null) {
                pageFragment.setBg(mainTab.mBackground);
            }
            fragment = pageFragment;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns the fragment it already holds for this position and calls
        // getItem only when there is none, so a restored PageFragment gets its drawable only here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PageFragment && mGuideContent.get(position).mBackground != null) {
            ((PageFragment) item).setBg(mGuideContent.get(position).mBackground);
        }
        return item;
    }

    @Override
    public int getCount() {
        return mGuideContent != null ? mGuideContent.size() : 0;
    }

    /**
     * 类描述：Fragment页实体类
     */
    public static final class PageFragment extends Fragment {
        private Drawable mBg;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            if (mBg != null) {
                imageView.setBackground(mBg);
            }
            return imageView;
        }

        public void setBg(Drawable drawable) {
            mBg = drawable;
            // Before onCreateView runs, the drawable is only stored and applied there; after it,
            // the existing ImageView is updated at once.
            if (getView() instanceof ImageView) {
                ((ImageView) getView()).setBackground(drawable);
            }
        }
    }
}
