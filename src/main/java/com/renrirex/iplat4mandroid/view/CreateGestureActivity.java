/*
 * Runs a two-step pattern setup through the LockPatternView listener. mFirstPattern being null
 * marks step one. A valid first drawing is stored and the reset button appears. The second drawing
 * must match it byte for byte, and a match returns it and finishes. A too-short or mismatched
 * drawing shows a red, shaking tip and is cleared after one second, without changing the step.
 * Reset goes back to step one.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.gesture.LockPatternView;
import com.renrirex.iplat4mandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：绘制两次相同的图案（至少 4 个点）.
 * 成功时返回 RESULT_OK 和 byte[] "pattern"（依次划过的点的序号 行 * 3 + 列），
 * 关闭或返回时为 RESULT_CANCELED。extra "isNeedShowClose" 为 true 时显示关闭按钮.
 */
public class CreateGestureActivity extends AppCompatActivity {

    /**
     * Shorter patterns are rejected in either step without changing the step.
     */
    private static final int MIN_CELLS = 4;

    private LockPatternView mLockPatternView;
    private TextView mTipTV;
    private Button mResetBT;
    /** 第一次绘制的图案；null 表示还在第一步 */
    private byte[] mFirstPattern;

    /**
     * Posted one second after a wrong pattern to clear it. It is removed when a new drawing
     * starts, when the pattern is cleared and in onDestroy, so it never wipes a later drawing or
     * runs after the page is gone.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_create);
        mTipTV = (TextView) findViewById(R.id.gesturepwd_create_text);
        mResetBT = (Button) findViewById(R.id.gesturepwd_create_reset);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(mPatternListener);

        View close = findViewById(R.id.gesturepwd_create_close);
        // Without the extra, no close listener is attached.
        if (getIntent().getBooleanExtra("isNeedShowClose", false)) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        mResetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });
        // Default result, so leaving by back or close reports RESULT_CANCELED unless a matching
        // second pattern replaces it.
        setResult(RESULT_CANCELED);
    }

    /**
     * Drops the stored first pattern and hides reset, so the next drawing counts as step one.
     */
    private void restart() {
        mFirstPattern = null;
        mLockPatternView.clearPattern();
        mResetBT.setVisibility(View.INVISIBLE);
        showTip(R.string.gesture_draw, false);
    }

    private void showTip(int resId, boolean error) {
        mTipTV.setText(resId);
        mTipTV.setTextColor(error ? Color.RED : Color.DKGRAY);
        if (error) {
            mTipTV.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
        }
    }

    /**
     * The view stays in Wrong mode until the delayed clear, or until the user starts a new
     * drawing, which cancels that clear.
     */
    private void showWrong(int resId) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        showTip(resId, true);
        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
    }

    /**
     * Each cell becomes row * 3 + column; for example, row 1, column 2 gives 5. On a 3x3 grid the
     * values run 0..8 in the order drawn.
     */
    static byte[] toBytes(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return bytes;
    }

    private final LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            if (pattern.size() < MIN_CELLS) {
                showWrong(R.string.gesture_too_short);
                return;
            }
            byte[] drawn = toBytes(new ArrayList<LockPatternView.Cell>(pattern));
            if (mFirstPattern == null) {
                // 第一次绘制完成，请再画一次确认
                mFirstPattern = drawn;
                mLockPatternView.clearPattern();
                mResetBT.setVisibility(View.VISIBLE);
                showTip(R.string.gesture_draw_again, false);
            } else if (java.util.Arrays.equals(mFirstPattern, drawn)) {
                Intent data = new Intent();
                data.putExtra("pattern", drawn);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // The first pattern is kept, so the next drawing is checked against it again.
                showWrong(R.string.gesture_mismatch);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
    }
}
