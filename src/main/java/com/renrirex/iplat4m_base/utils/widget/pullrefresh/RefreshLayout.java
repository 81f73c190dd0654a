package com.renrirex.iplat4m_base.utils.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renrirex.iplat4mandroid.view.listener.DetectListener;
import com.renrirex.iplat4mandroid.view.widget.pulltorefresh.RefreshHeader;
import com.renrirex.iplat4mandroid.view.widget.pulltorefresh.State;

/**
 * 下拉刷新布局：包住一个内容视图，下拉超过头部高度后松手即刷新；横向滑动时通知DetectListener切换消息类型
 */
public class RefreshLayout extends ViewGroup {

    /** 横向滑动：向右 */
    public static final int MSG_TYPE_MSG = 0;
    /** 横向滑动：向左 */
    public static final int MSG_TYPE_TODO = 1;

    private static final float DRAG_RATE = 0.5f;

    public interface OnRefreshListener {
        void onRefresh(boolean isPullDown);
    }

    private View mHeaderView;
    private RefreshHeader mRefreshHeader;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private DetectListener mDetectListener;

    private State mState = State.RESET;
    private int mOffset;
    private int mRefreshHeight;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mSwipeNotified;
    private ValueAnimator mAnimator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setDetectorListener(DetectListener listener) {
        mDetectListener = listener;
    }

    /**
     * 设置刷新头部，头部必须是View
     */
    public void setRefreshHeader(RefreshHeader header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mRefreshHeader = header;
        mHeaderView = (View) header;
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshHeader.reset();
    }

    public boolean isRefreshing() {
        return mState == State.LOADING;
    }

    /**
     * 刷新结束，头部收回
     */
    public void refreshComplete() {
        if (mState == State.RESET) {
            return;
        }
        mState = State.COMPLETE;
        if (mRefreshHeader != null) {
            mRefreshHeader.complete();
        }
        animateOffsetTo(0);
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (mHeaderView.getMeasuredHeight() > 0) {
                mRefreshHeight = mHeaderView.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (mHeaderView != null) {
            int headerHeight = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, mOffset - headerHeight, width, mOffset);
        }
        View content = content();
        if (content != null) {
            content.layout(0, mOffset, width, mOffset + content.getMeasuredHeight());
        }
    }

    private boolean canContentScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mSwipeNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(dx) > mTouchSlop * 3) {
                    notifySwipe(dx);
                } else if (dy > mTouchSlop && dy > Math.abs(dx) && !canContentScrollUp()
                        && mState != State.LOADING && mRefreshHeader != null) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void notifySwipe(float dx) {
        if (mSwipeNotified || mDetectListener == null) {
            return;
        }
        mSwipeNotified = true;
        mDetectListener.notifyShowMsgType(dx < 0 ? MSG_TYPE_TODO : MSG_TYPE_MSG);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return onInterceptTouchEvent(ev);
                }
                setOffset((int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mState = State.LOADING;
        mRefreshHeader.refreshing();
        animateOffsetTo(mRefreshHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(true);
        }
    }

    private void setOffset(int offset, boolean isTouch) {
        int old = mOffset;
        mOffset = offset;
        if (mRefreshHeader != null) {
            if (isTouch && mState != State.LOADING && mState != State.PULL) {
                mState = State.PULL;
                mRefreshHeader.pull();
            }
            mRefreshHeader.onPositionChange(offset, old, mRefreshHeight, isTouch, mState);
            if (offset == 0 && mState != State.LOADING && !isTouch) {
                mState = State.RESET;
                mRefreshHeader.reset();
            }
        }
        requestLayout();
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            setOffset(target, false);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue(), false));
        mAnimator.start();
    }
}
