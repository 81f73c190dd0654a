/*
 * Draws a 3×3 grid of dots and builds a pattern from the dots a finger passes over. A down event
 * clears the old pattern, each newly hit dot is added once, and a dot skipped over in a straight
 * two-step jump is added as well. On release, a non-empty pattern is reported to
 * OnPatternListener. mPattern keeps the order of the dots, and mSelected records the same dots by
 * position, for quick hit checks and drawing. The view is kept square and split into three equal
 * cells each way.
 */
package com.renrirex.iplat4m_base.utils.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：手指依次划过的点组成图案，抬起时交给 OnPatternListener。
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点，行列 0..2 */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /** 图案的显示方式：Correct 正常/正确，Animate 演示，Wrong 错误（红色） */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * One shared Cell per position, so every pattern list holds the same objects.
     */
    private final Cell[][] mCells = new Cell[3][3];
    private final boolean[][] mSelected = new boolean[3][3];
    /**
     * Each dot joins at most once, so 9 is the largest size.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mTactileFeedback;
    /**
     * True from down to release; while it is true, onDraw extends the line to the finger.
     */
    private boolean mInProgress;
    private float mTouchX;
    private float mTouchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                mCells[r][c] = new Cell(r, c);
            }
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            java.util.Arrays.fill(row, false);
        }
        // Also resets the display mode, but no listener is called here; onTouchEvent calls
        // onPatternCleared itself.
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is kept square. If one side measured 0, the other side is used.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return cellSize() * (row + 0.5f);
    }

    /** 触点落在某个点的圆内时返回该点 */
    private Cell hit(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // A hit must land within 35% of a cell from its center. With a 300 px view, cells are 100
        // px and the hit circle has a 35 px radius.
        float radius = size * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? mCells[row][column] : null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // 跨过的中间点一并加入，如 (0,0) 到 (0,2) 经过 (0,1)
            Cell last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Only straight or diagonal jumps of two cells have a middle cell, as in (0,0) to
            // (2,2) through (1,1). A knight-like move such as (0,0) to (2,1) adds nothing.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                int mr = last.row + dr / 2;
                int mc = last.column + dc / 2;
                // A middle dot that is already selected is not added again; the line just crosses
                // it.
                if ((dr % 2 == 0) && (dc % 2 == 0) && !mSelected[mr][mc]) {
                    mSelected[mr][mc] = true;
                    mPattern.add(mCells[mr][mc]);
                }
            }
        }
        mSelected[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mListener != null) {
            // The listener gets a copy, so it cannot change mPattern.
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The position is saved for the trailing line in onDraw.
        mTouchX = event.getX();
        mTouchY = event.getY();
        Cell cell = hit(mTouchX, mTouchY);
        // The action is not masked, so a second finger's events fall to default and are not
        // handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from nothing, with listeners told onPatternCleared and
                // then onPatternStart, in that order.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                if (cell != null) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A dot already in the pattern is not added again.
                if (mInProgress && cell != null && !mSelected[cell.row][cell.column]) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    // A touch that hit no dot reports nothing. The pattern stays on screen until
                    // the next touch or clearPattern.
                    if (!mPattern.isEmpty() && mListener != null) {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The pattern is dropped and not reported.
                mInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Only Wrong changes the look, to red; Animate is drawn the same as Correct.
        int accent = mDisplayMode == DisplayMode.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x19, 0x76, 0xD2);
        // The line width scales with the cell: 4% of its size.
        mPaint.setStrokeWidth(size * 0.04f);
        if (!mPattern.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // While drawing, the path goes on from the last dot to the finger.
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(accent);
            canvas.drawPath(mPath, mPaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mSelected[r][c] ? accent : Color.GRAY);
                // Each dot is a ring of 0.3 of the cell with a center of 0.1, or 0.05 when not
                // selected.
                canvas.drawCircle(centerX(c), centerY(r), size * 0.3f, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(c), centerY(r), size * (mSelected[r][c] ? 0.1f : 0.05f), mPaint);
            }
        }
    }
}
