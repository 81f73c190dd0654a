/*
 * create maps a Style to a Sprite. Any style, including THREE_BOUNCE, gets a ThreeBounce; a null
 * style throws from the switch. ThreeBounce draws three dots across the bounds, each scaled by its
 * own phase of a 1400 ms loop.
 */
package com.renrirex.iplat4mandroid.util.widget.spinkit;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.renrirex.iplat4mandroid.util.widget.spinkit.sprite.Sprite;

/**
 * 按样式生成加载动画
 */
public class SpriteFactory {

    public static Sprite create(Style style) {
        switch (style) {
            case THREE_BOUNCE:
            default:
                return new ThreeBounce();
        }
    }

    /**
     * 三个圆点依次放大缩小
     */
    static class ThreeBounce extends Sprite {

        @Override
        protected long duration() {
            return 1400;
        }

        @Override
        protected void draw(Canvas canvas, float fraction) {
            Rect bounds = getBounds();
            // The width / 6 term lets three dots of diameter width / 3 sit side by side; the
            // height / 2 term keeps them inside short bounds.
            float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f);
            float cy = bounds.exactCenterY();
            for (int i = 0; i < 3; i++) {
                // 每个圆点相差 1/6 周期，缩放 0 -> 1 -> 0
                float phase = (fraction + 1f - i / 6f) % 1f;
                // Each dot grows over phase 0 to 0.4, shrinks over 0.4 to 0.8, and stays hidden
                // until 1. For example, at fraction 0.2 the three phases are 0.2, 0.033 and 0.867,
                // giving scales 0.5, 0.083 and 0.
                float scale = phase < 0.4f ? phase / 0.4f : phase < 0.8f ? (0.8f - phase) / 0.4f : 0f;
                // The centres fall at 1/6, 3/6 and 5/6 of the width.
                float cx = bounds.left + bounds.width() * (2 * i + 1) / 6f;
                canvas.drawCircle(cx, cy, radius * scale, paint);
            }
        }
    }
}
