/*
 * A ProgressBar whose indeterminate drawable is a Sprite, starting with the three-dot style. The
 * chosen colour is stored in mColor, so a sprite set later is painted in it too. The sprite's
 * animator is started when the view is attached, or at once if it is already visible and attached.
 * It is stopped on detach so it does not keep running off-screen.
 */
package com.renrirex.iplat4mandroid.util.widget.spinkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renrirex.iplat4mandroid.util.widget.spinkit.sprite.Sprite;

/**
 * 加载动画控件：以 Sprite 作为不确定进度的动画
 */
public class SpinKitView extends ProgressBar {

    /**
     * Kept apart from the sprite so setIndeterminateDrawable can apply it to any replacement
     * sprite.
     */
    private int mColor = Color.WHITE;
    private Sprite mSprite;

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));
    }

    public void setColor(int color) {
        mColor = color;
        if (mSprite != null) {
            mSprite.setColor(color);
        }
    }

    /**
     * sprite must not be null, since its colour is set straight away. If the view is not yet
     * attached, starting waits for onAttachedToWindow.
     */
    public void setIndeterminateDrawable(Sprite sprite) {
        super.setIndeterminateDrawable(sprite);
        mSprite = sprite;
        mSprite.setColor(mColor);
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            mSprite.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSprite != null) {
            mSprite.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSprite != null) {
            // Stopped before the superclass detaches, so no animation frames follow detachment.
            mSprite.stop();
        }
        super.onDetachedFromWindow();
    }
}
