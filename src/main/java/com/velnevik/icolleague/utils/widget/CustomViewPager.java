/*
 * ViewPager that ignores swipes unless they are enabled through setScanScroll, and that applies
 * its own smoothScroll setting to every page change. Touch handling is passed to ViewPager only
 * while scrolling is enabled, and any exception thrown during it is caught and reported as not
 * handled.
 */
package com.velnevik.icolleague.utils.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义的ViewPager
 *
 */
public class CustomViewPager extends ViewPager {
	/**
	 * 是否可以进行滑动
	 */
	private boolean isCanScroll = false;
	/**
	 * 平滑滑动
	 */
	private boolean smoothScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滑动页面的时候是否是平滑滑动
	 */
	public boolean isSmoothScroll() {
		return smoothScroll;
	}

	/**
	 * 设置滑动的时候是否平滑滑动
	 * 
	 * @param smoothScroll
	 */
	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param isCanScroll
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false while scrolling is disabled means the pager never intercepts, so
			// child views receive all touches.
			if (isCanScroll) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// While disabled, the touch is reported as not consumed, so the pager never turns
			// pages by dragging.
			if (isCanScroll) {
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// 忽略传入的smoothScroll，始终使用本类设置的平滑滑动方式
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, this.smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Routes through the same stored setting, so both overloads animate the same way.
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A HorizontalListView under the touch always counts as scrollable, so horizontal drags
		// over it go to that list instead of turning pages.
		if (v instanceof HorizontalListView) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
