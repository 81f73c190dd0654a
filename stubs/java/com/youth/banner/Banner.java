/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner.Banner), which no registry serves: the members the
 * news module calls, doing the real work. An image pager: one slide per image (made and filled by the
 * image loader), a bar with the current slide's title and/or an indicator as the style says
 * (0 none, 1 dots, 2 "n/N", 3 "n/N" with title, 4 and 5 dots with title), moving on to the next slide
 * every delay while it is attached; a tap on a slide reports its position.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final TextView mTitle;
    private final TextView mIndicator;
    private final List<View> mSlides = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private int mStyle = 1;
    private int mDelay = 2000;
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mSlides.size() > 1) {
                // Wraps from the last slide to the first with a backward scroll, where the library
                // loops seamlessly by padding its adapter with copies of the end slides.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSlides.size());
                postDelayed(this, mDelay);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x88000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad * 2, pad, pad * 2, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        bar.addView(mIndicator);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBar();
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelay = delayTime;
        return this;
    }

    /** Makes the slides from the images now set and starts cycling; may be called again with new images. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        removeCallbacks(mNext);
        mSlides.clear();
        for (int i = 0; i < mImages.size(); i++) {
            final int position = i;
            View slide = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), mImages.get(i), slide);
            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mSlides.add(slide);
        }
        mPager.setAdapter(new SlideAdapter());
        showBar();
        // Cycling also runs while a slide is being touched, where the library pauses it on touch
        // and resumes it on release.
        postDelayed(mNext, mDelay);
        return this;
    }

    public void updateBannerStyle(int bannerStyle) {
        mStyle = bannerStyle;
        showBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private void showBar() {
        int current = mPager.getCurrentItem();
        boolean withTitle = mStyle >= 3;
        // Too few titles leave the title empty, where the library throws when the title and image
        // counts differ.
        mTitle.setText(withTitle && current < mTitles.size() ? mTitles.get(current) : "");
        StringBuilder indicator = new StringBuilder();
        if (mStyle == 2 || mStyle == 3) {
            indicator.append(current + 1).append('/').append(mSlides.size());
        } else if (mStyle != 0) {
            for (int i = 0; i < mSlides.size(); i++) {
                // Dots are characters in the indicator text, where the library lays out indicator
                // image views.
                indicator.append(i == current ? '●' : '○');
            }
        }
        mIndicator.setText(mSlides.isEmpty() ? "" : indicator);
        ((View) mTitle.getParent()).setVisibility(mStyle == 0 || mSlides.isEmpty() ? GONE : VISIBLE);
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View slide = mSlides.get(position);
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
