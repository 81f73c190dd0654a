/*
 * A looping Drawable for subclasses. start lazily builds a linear ValueAnimator from 0 to 1 that
 * repeats forever over duration() milliseconds. Each update stores the value in fraction and
 * invalidates, and draw(Canvas) hands that fraction to the subclass's draw(Canvas, float). stop
 * cancels the animator, and a later start reuses it from 0. Colour, alpha and colour filter all go
 * to the shared paint that subclasses draw with.
 */
package com.renrirex.iplat4mandroid.util.widget.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一个循环播放的 Drawable，进度 0..1 由 draw(Canvas, float) 画出
 */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    /**
     * Shared with subclasses; setColor, setAlpha and setColorFilter all act on it.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * The last animated value, in 0..1; it stays 0 until the animator first updates.
     */
    private float fraction;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** 一个动画周期的时长（毫秒） */
    protected abstract long duration();

    protected abstract void draw(Canvas canvas, float fraction);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, fraction);
    }

    @Override
    public void start() {
        // duration() is read only here, when the animator is first built.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
        }
        // Guards against restarting from 0 when start is called again while running, such as on
        // attach after setIndeterminateDrawable has already started it.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fraction = (float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the drawn shapes cover pixels, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
