/*
 * Draws the badge on a view laid over the whole target, with fixed colors and sizes, and offers
 * none of the library's styling setters, dragging or hide animation.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Stand-in for BadgeView's (q.rorbin.badgeview) QBadgeView, the members the app calls only: a red
 * rounded badge with white text drawn over a target view. bindTarget puts the target and this view
 * in a FrameLayout that takes the target's place (its id and layout params) in its parent.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private String mText;
    private boolean mDot;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffset;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(10));
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewParent parent = targetView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            group.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.setId(targetView.getId());
            container.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (params != null) {
                group.addView(container, index, params);
            } else {
                group.addView(container, index);
            }
        }
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        mOffset = isDpValue ? dp(offset) : offset;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mDot = badgeNumber < 0;
        mText = badgeNumber > 99 ? "99+" : badgeNumber > 0 ? String.valueOf(badgeNumber) : null;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mDot = badgeText != null && badgeText.isEmpty();
        mText = mDot ? null : badgeText;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // no size of its own: the wrapper takes the target's size, then gives it to the badge
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mDot && mText == null) {
            return;
        }
        // The dot is fixed at 8dp and the badge at 16dp high, where the library lets callers set
        // text size and padding.
        float height = mDot ? dp(8) : dp(16);
        float width = mDot ? height : Math.max(height, mTextPaint.measureText(mText) + dp(8));
        float left = (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? mOffset : getWidth() - width - mOffset;
        float top = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - height - mOffset : mOffset;
        mBadgeRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        if (!mDot) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            canvas.drawText(mText, mBadgeRect.centerX(),
                    mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
