/*
 * Keeps a current index and a pixel offset turnOffset, and everything visible follows from these
 * two values. Drags move the offset directly. Flings, scroll() and the final snap run a Scroller
 * that animationHandler polls once per frame, feeding pixel deltas into turnBy. turnBy turns whole
 * item heights into index changes and notifies listeners. The two message kinds chain the phases:
 * when a fling or scroll ends, it settles, and when the settle ends, it finishes. The view must be
 * laid out before anything moves, because the item height is the view height divided by
 * visibleItems.
 */
package com.renrirex.baowu_otp.util.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items; the item in the middle is the current one. It turns by
 * a finger (drag and fling, then settles on the nearest item) or by {@link #scroll(int, int)}.
 * Every change of the current item goes to the OnWheelChangedListeners; a turn is framed by
 * onScrollingStarted / onScrollingFinished of the OnWheelScrollListeners. Items are drawn in the
 * LCD font of {@link LCDTextView} (asset fonts/digifaw.ttf).
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 24;
    private static final int ITEM_PADDING_DP = 6;
    /**
     * Length in ms of the snap to the nearest item.
     */
    private static final int SETTLE_DURATION = 400;
    /**
     * Delay between animation frames, in ms.
     */
    private static final int FRAME_DELAY = 16;
    /**
     * The message kind records the phase that is running, so the handler knows what follows when
     * the scroller stops.
     */
    private static final int MESSAGE_TURN = 0;
    private static final int MESSAGE_SETTLE = 1;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    /** Pixels the items have moved up past the current item (negative: moved down). */
    private int turnOffset = 0;
    /**
     * Scroller positions count from 0 at each start, so the change per frame is the new position
     * minus this one.
     */
    private int lastScrollerY;
    /**
     * Makes sure each turn sends onScrollingStarted and onScrollingFinished once, however many
     * drags, flings or settles it spans.
     */
    private boolean turning = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private Scroller scroller;
    private final GestureDetector gestureDetector;
    private final TextPaint itemPaint;
    private final Paint framePaint;
    private final int itemPadding;

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // computeScrollOffset returns false once the scroll has ended, and the final position
            // is still read and applied below.
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                turnBy(delta);
            }
            // A MESSAGE_TURN that ends goes on to settle(); a MESSAGE_SETTLE that ends closes the
            // turn.
            if (running && !scroller.isFinished()) {
                sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_TURN) {
                settle();
            } else {
                finishTurning();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops it so the finger takes over; turning stays
                // true, so no second started event is sent.
                if (turning) {
                    scroller.forceFinished(true);
                    animationHandler.removeCallbacksAndMessages(null);
                }
                // Returning true makes onTouchEvent report the down as handled, so the view keeps
                // getting the gesture's later events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startTurning();
                // distanceY is the previous y minus the current y, so moving the finger up gives a
                // positive value and turns toward later items.
                turnBy((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startTurning();
                lastScrollerY = 0;
                // The velocity is negated so an upward flick scrolls toward positive y, that is,
                // later items. The huge bounds keep the fling from being clipped.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                animationHandler.sendEmptyMessage(MESSAGE_TURN);
                return true;
            }
        });
        // With long press on, a finger held still would put the detector into long-press mode and
        // stop onScroll for the rest of the gesture.
        gestureDetector.setIsLongpressEnabled(false);

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
                context.getResources().getDisplayMetrics());
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/digifaw.ttf"));
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.GRAY);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The offset is reset, but currentItem is kept even if the new adapter has fewer items.
        turnOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    /** The interpolator of {@link #scroll(int, int)} turns. */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // settle() also uses startScroll on this scroller, so the interpolator shapes the snap
        // too, not only scroll().
        scroller = new Scroller(getContext(), interpolator);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Jumps to the item (wrapped round on a cyclic wheel; out of range on another is ignored). */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Java's % keeps the sign, so wrap fixes negatives: with 10 items, -1 becomes 9 and 12
            // becomes 2.
            index = wrap(index, count);
        }
        // Jumps without animation and without scroll notifications; only the changed listeners
        // hear about it.
        turnOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Turns the wheel by itemsToScroll items (positive: on to later items) in timeMs
     * milliseconds, ending on an item.
     */
    public void scroll(int itemsToScroll, int timeMs) {
        // Any running drag animation, fling or settle is stopped first, so two scrollers never
        // feed turnBy at once.
        scroller.forceFinished(true);
        animationHandler.removeCallbacksAndMessages(null);
        startTurning();
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            // not laid out yet: nothing to show moving, go straight to the item
            setCurrentItem(currentItem + itemsToScroll);
            finishTurning();
            return;
        }
        lastScrollerY = 0;
        // Subtracting the current offset makes the wheel stop on an item. With an item height of
        // 40 and an offset of 10, scroll(2, t) moves 70 px, and turnBy takes 80 to 2 steps with
        // offset 0.
        scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight - turnOffset, timeMs);
        // When this MESSAGE_TURN ends, settle() finds an offset of 0 and finishes the turn.
        animationHandler.sendEmptyMessage(MESSAGE_TURN);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        int i = index % count;
        return i < 0 ? i + count : i;
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // The loop runs over a copy, so a listener that adds listeners during the callback does
        // not break the iteration.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startTurning() {
        if (!turning) {
            turning = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishTurning() {
        if (turning) {
            turning = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Moves the items up by dy pixels (down if negative), passing on whole items. */
    private void turnBy(int dy) {
        int itemHeight = getItemHeight();
        int count = itemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        turnOffset += dy;
        // Integer division truncates toward zero. With an item height of 40, an offset of 95 gives
        // 2 steps and leaves 15, and -95 gives -2 steps and leaves -15.
        int steps = turnOffset / itemHeight;
        if (steps != 0) {
            int index = currentItem + steps;
            turnOffset -= steps * itemHeight;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                // On a non-cyclic wheel, moving past either end stops at that end and drops the
                // leftover offset.
                index = Math.max(0, Math.min(count - 1, index));
                turnOffset = 0;
            }
            changeCurrentItem(index);
        }
        // Keeps the first item from being pulled down and the last item from being pulled up.
        if (!cyclic && (currentItem == 0 && turnOffset < 0 || currentItem == count - 1 && turnOffset > 0)) {
            turnOffset = 0;
        }
        invalidate();
    }

    /** After a drag or fling: turns on to the nearest whole item. */
    private void settle() {
        int itemHeight = getItemHeight();
        int distance = -turnOffset;
        // With an item height of 40, an offset of 15 moves back by -15. An offset of 25 moves on
        // by 15 to the next item, and -25 moves by -15 to the previous one.
        if (itemHeight != 0 && Math.abs(turnOffset) > itemHeight / 2) {
            distance = turnOffset > 0 ? itemHeight - turnOffset : -itemHeight - turnOffset;
        }
        if (distance == 0) {
            finishTurning();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        // MESSAGE_SETTLE makes the end of this animation finish the turn instead of settling
        // again.
        animationHandler.sendEmptyMessage(MESSAGE_SETTLE);
    }

    private int getItemHeight() {
        // For example, a height of 200 with 5 visible items gives rows of 40.
        return visibleItems > 0 ? getHeight() / visibleItems : 0;
    }

    private int lineHeight() {
        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        // Used only to ask for a height; drawing spaces rows by getItemHeight.
        return fm.bottom - fm.top + itemPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
        // The width is that of "0" times the longest item's character count, plus padding.
        int width = (int) Math.ceil(itemPaint.measureText("0") * maxLength) + 2 * itemPadding
                + getPaddingLeft() + getPaddingRight();
        int height = lineHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Shifts the baseline so each row's glyphs are centered vertically on its y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // With 5 visible items, half is 3 and 7 rows are drawn, so items sliding in at the edges
        // show in part.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight - turnOffset;
            // Rows fade with distance from the center, from alpha 255 down to 255 × 0.3. With half
            // 3, a row 1.75 items away gives 1.75 / 3.5 = 0.5 and an alpha of 165.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            itemPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0, 0, 0));
            canvas.drawText(text, centerX, y + baseline, itemPaint);
        }
        // Outlines the row of the current item.
        canvas.drawRect(1, centerY - itemHeight / 2f, getWidth() - 1, centerY + itemHeight / 2f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not consume touches.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag that ends without a fling leaves the scroller finished, so the snap starts here.
        // After a fling, the handler starts it when the fling stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && turning && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }
}
