/*
 * Draws a spinner of eight short spokes arranged like clock hands, each coloured from a resource
 * table. Every onDraw rebuilds the paint, computes the spoke geometry from the smaller canvas
 * side, and then advances colorOffset. Each redraw requested through refreshView therefore shifts
 * the colours by one spoke.
 */
package com.renrirex.iplat4mandroid.core.uitls.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrirex.iplat4mandroid.R;

public class CustomProgressBar extends View {

	// 画笔
	private Paint mPaint = null;
	// 根据资源文件动态生成颜色（用不同的颜色画线）
	private Resources res = null;
	// 当定时刷新draw颜色时用来偏移颜色设定数组
	private int colorOffset = 0;
	private final static int[] colors = { R.color.color_top,
			R.color.color_right_top, R.color.color_right,
			R.color.color_right_bottom, R.color.color_bottom,
			R.color.color_left_bottom, R.color.color_left,
			R.color.color_left_top };

	public CustomProgressBar(Context context) {
		super(context);
		res = context.getResources();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
	}

	public void refreshView() {
		invalidate();
	}

	/*
	 * 颜色循环呈现，最后一个颜色不参与循环
	 */
	private int calculateIndex(int index) {
		// Wraps over the first seven entries only; with an offset of 3, the 10 o'clock spoke asks
		// for index 10, which maps to 3.
		return index % (colors.length - 1);
	}

	public void setLineColor(int index) {
		// mPaint is created in onDraw, so this works only during or after a draw.
		mPaint.setColor(res.getColor(colors[calculateIndex(index)]));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		// Geometry uses the smaller side and absolute coordinates, so on a non-square canvas the
		// spinner sits in the top-left square of that size. For a 150-pixel square, maxRadius is
		// 75, the stroke is 10 and startX is 15.
		float width = w > h ? h : w;
		float maxRadius = width / 2;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 线宽为最大半径的2/15
		mPaint.setStrokeWidth(maxRadius * 2 / 15);

		// 初始化画线起点、终点
		float startX = maxRadius / 5;
		float startXSquare = startX * startX;
		/* 45°对应的线段，与坐标轴相交构成的等腰直角三角形，三角形直角边 */
		float segment = (float) Math.sqrt(startXSquare / 2);
		// 斜线外端点的坐标
		float diagonalStart = maxRadius - (float) Math.sqrt(startXSquare * 9) / 2 - startX;
		float innerEnd = startX * 4;
		float diagonalEnd = width - diagonalStart;
		float segmentEndHigh = maxRadius + segment;
		float segmentEndLow = maxRadius - segment;
		// Straight spokes run from startX to innerEnd on the top and left, and from outerStart to
		// outerEnd on the bottom and right: 15 to 60 and 135 to 90 in the example.
		float outerStart = 9 * startX;
		float outerEnd = startX * 6;

		// 12点位置，从上向下（12点方向）
		setLineColor(colorOffset + 0);
		canvas.drawLine(maxRadius, startX, maxRadius, innerEnd, mPaint);

		// 1点钟位置，从上向下（1点方向）
		setLineColor(colorOffset + 1);
		canvas.drawLine(diagonalEnd, diagonalStart, segmentEndHigh,
				segmentEndLow, mPaint);// 从1点钟位置开始画

		// 3点钟位置,从右向左（3点方向）
		setLineColor(colorOffset + 2);
		canvas.drawLine(outerStart, maxRadius, outerEnd, maxRadius, mPaint);

		// 4点钟位置，从下向上（4点方向）
		setLineColor(colorOffset + 3);
		canvas.drawLine(diagonalEnd, diagonalEnd, segmentEndHigh,
				segmentEndHigh, mPaint);// 从4点钟位置开始画

		// 6点钟位置，从下向上（6点方向）
		setLineColor(colorOffset + 4);
		canvas.drawLine(maxRadius, outerStart, maxRadius, outerEnd, mPaint);

		// 7点钟位置，从下向上（7点方向）
		setLineColor(colorOffset + 5);
		canvas.drawLine(diagonalStart, diagonalEnd, segmentEndLow,
				segmentEndHigh, mPaint);

		// 9点位置，从左向右（9点方向）
		setLineColor(colorOffset + 6);
		canvas.drawLine(startX, maxRadius, innerEnd, maxRadius, mPaint);

		// 10点位置,从上向下（10点方向）
		setLineColor(colorOffset + 7);
		canvas.drawLine(diagonalStart, diagonalStart, segmentEndLow,
				segmentEndLow, mPaint);
		colorOffset++;
	}
}
