/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
 * registry serves: the members the news module calls, doing the real work. A vertical layout around
 * one content view (declared in XML): pulling down while the content is at its top shows the header
 * and, released far enough, starts a refresh; pulling up while the content is at its end (and load
 * more is enabled) shows the footer and starts a load. finishRefresh/finishLoadMore hide them again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final ClassicsHeader mHeader;
    private final TextView mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragging;
    private float mDownY;
    private final int mTouchSlop;
    /** Pull distance (after the drag ratio) that starts a refresh or a load on release. */
    private final int mTrigger;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new ClassicsHeader(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            // Only the first child from XML becomes the content (index 1, after the header added
            // at 0); the library also takes a header or footer declared among the children, which
            // this stub does not.
            mContent = getChildAt(1);
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger));
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        // Hides the header at once, where the library waits briefly and animates it back.
        showHeader(0, null);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging == 0) {
            mDragging = dragDirection(ev.getY() - mDownY);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    mDragging = dragDirection(ev.getY() - mDownY);
                }
                if (mDragging > 0) {
                    // The header grows with half the finger's travel and has no upper limit here,
                    // where the library caps the pull at a multiple of the header height.
                    showHeader((int) Math.max(pulled, 0), pulled >= mTrigger ? "释放立即刷新" : "下拉可以刷新");
                } else if (mDragging < 0) {
                    mFooter.setText(-pulled >= mTrigger ? "释放立即加载" : "上拉加载更多");
                    mFooter.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mDragging > 0 && release && pulled >= mTrigger) {
                    mRefreshing = true;
                    showHeader(mTrigger, "正在刷新...");
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else if (mDragging < 0 && release && -pulled >= mTrigger) {
                    mLoading = true;
                    mFooter.setText("正在加载...");
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                } else if (mDragging > 0) {
                    showHeader(0, null);
                } else if (mDragging < 0) {
                    mFooter.setVisibility(GONE);
                }
                mDragging = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Which way a drag of dy may pull: only past the slop, with the content at that end, when idle. */
    private int dragDirection(float dy) {
        if (mRefreshing || mLoading || mContent == null) {
            return 0;
        }
        if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private void showHeader(int height, String text) {
        mHeader.setText(text);
        mHeader.getLayoutParams().height = height;
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
        mHeader.requestLayout();
    }
}
