/*
 * Draws a task-count badge onto an app icon bitmap. One shared instance comes from
 * getTaskCornerMarkerInstance, and initalTaskCornerMarker must be called on it first with the
 * source icon and the count. That call creates the paints, an empty bitmap of the icon's size, a
 * corner-mark bitmap, and text positions chosen by the icon's width. getOverlayedIcon then draws
 * the icon, stretches the corner mark over it and writes the count in white bold text. Every
 * caller shares the same instance and bitmap, so a new init call replaces the icon and count used
 * by all later draws.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.ImageUtils;

public class TaskCornerMarker {
	private static TaskCornerMarker taskCornerMarker = null;
	private Context context;
	private Bitmap blankIcon = null;
	private int taskCount = 0;
	private Bitmap srcIcon = null;
	private Paint iconPaint = null;
	private Paint countPaint = null;
	private BitmapDrawable bitmapDrawable = null;
	private Bitmap cornerMarkIcon = null;

	float textWidthSD = 0;// 个位数时的显示X坐标位置
	float textWidthDD = 0;// 两位数时的显示X坐标位置
	float textHeight = 0;// 显示Y坐标位置

	/**
	 * TaskCornerMarker类的私有构造函数
	 * */
	private TaskCornerMarker(Context context) {
		super();
		Log.i("类TaskCornerMarker", "构造函数");
		this.context = context;
	}

	/**
	 * 根据context对象获取TaskCornerMarker类的实例对象
	 * 
	 * @param context
	 * */
	public static TaskCornerMarker getTaskCornerMarkerInstance(Context context) {
		// Later calls return the existing instance and ignore their context, so the context from
		// the first call is the one used to load resources.
		if (taskCornerMarker == null) {
			taskCornerMarker = new TaskCornerMarker(context);
		}
		return taskCornerMarker;
	}

	/**
	 * 初始化TaskCornerMarker类的实例对象
	 * */
	public void initalTaskCornerMarker(Bitmap srcIcon, int taskCount,
			ImageUtils imageUtils) {
		this.srcIcon = srcIcon;
		this.taskCount = taskCount;
		// 初始化其他参数
		iconPaint = new Paint();
		// countPaint must exist before setAssistIcons runs, because that method sets its text
		// size. Swapping these two steps would throw inside setAssistIcons, where the exception is
		// caught, leaving the text size and positions unset.
		countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// 初始化blankIcon、cornerMarkIcon
		setAssistIcons(imageUtils);
	}

	/**
	 * 获取带代办任务数角标的图标对象
	 * 
	 * @return 生成叠加icon的图标对象
	 * */
	public Drawable getOverlayedIcon() {
		Log.i("类TaskCornerMarker方法", "getOverlayedIcon()");
		// Each call clears and draws again onto the same blankIcon created in setAssistIcons.
		Drawable drawable = new BitmapDrawable(generateOverLayedIcon(blankIcon,
				cornerMarkIcon));
		return drawable;
	}

	/**
	 * 生成叠加角标图片
	 * 
	 * @param blankIcon
	 *            空白背景图片
	 * @param cornerMarkIcon
	 *            角标图片
	 * @return 生成叠加icon的图标对象
	 * */
	private Bitmap generateOverLayedIcon(Bitmap blankIcon,
			Bitmap cornerMarkIcon) {
		if (cornerMarkIcon == null) {
			Log.e("cornerMarkIcon 不能被decode", "cornerMarkIcon 不能被decode");
			Log.i("源图片的宽/高： ",
					Integer.toString(srcIcon.getWidth()) + " / "
							+ Integer.toString(srcIcon.getHeight()));
		} else {
			Log.i("cornerMarkIcon 不为空", "cornerMarkIcon 不为空");
			Log.i("源图片的宽/高： ",
					Integer.toString(srcIcon.getWidth()) + " / "
							+ Integer.toString(srcIcon.getHeight()));
			Log.i("角标图片的宽/高： ",
					Integer.toString(cornerMarkIcon.getWidth()) + " / "
							+ Integer.toString(cornerMarkIcon.getHeight()));
		}
		try {
			// The same bitmap is drawn on by every call, so without this clear the old count
			// digits would remain under the new ones.
			blankIcon.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(blankIcon);
			// 设置防抖动、位图过滤
			iconPaint.setDither(true);
			iconPaint.setFilterBitmap(true);
			// 绘制图标
			canvas.drawBitmap(srcIcon, 0, 0, iconPaint);
			// 获取角标图标并绘制角标
			Rect rectSrc = new Rect();
			Rect rectDes = new Rect();
			rectSrc.set(0, 0, cornerMarkIcon.getWidth(),
					cornerMarkIcon.getHeight());
			// The destination rect is the whole icon, so the corner-mark image is scaled to the
			// icon's full size rather than placed in a corner.
			rectDes.set(0, 0, srcIcon.getWidth(), srcIcon.getHeight());
			canvas.drawBitmap(cornerMarkIcon, rectSrc, rectDes, iconPaint);

			countPaint.setColor(Color.WHITE);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);

			// 显示任务数
			if (isTaskCountSingleDigit(taskCount)) {// 个位数
				canvas.drawText(String.valueOf(taskCount), textWidthSD,
						textHeight, countPaint);
			} else if (isTaskCountDoubleDigit(taskCount)) {// 两位数
				canvas.drawText(String.valueOf(taskCount), textWidthDD,
						textHeight, countPaint);
			} else if (isTaskCountThreeDigit(taskCount)) {// 三位数
				canvas.drawText(String.valueOf(99), textWidthDD, textHeight,
						countPaint);
			}
		} catch (Exception e) {
			Log.e("生成叠加icon时出错：", e.getMessage());
		}
		return blankIcon;
	}

	/**
	 * 设置空白图片和角标图片
	 * */
	private void setAssistIcons(ImageUtils imageUtils) {
		try {
			// blankIcon matches the source icon's size so the icon can be drawn at 0,0 without
			// scaling.
			blankIcon = Bitmap.createBitmap(srcIcon.getWidth(),
					srcIcon.getHeight(), Config.ARGB_8888);
			imageUtils.addBitmap(blankIcon);

			Resources res = context.getResources();
			Options bfOptions = new Options();
			// inScaled set to false decodes each mark at its resource pixel size without density
			// scaling; copy then yields an immutable ARGB_8888 bitmap.
			bfOptions.inScaled = false;

			// The five width bands cover every width: up to 55, 56 to 72, 73 to 96, 97 to 128 and
			// above 128, each with its own mark and text size. For a 48×48 icon the text size is
			// 8, textWidthSD = 48 × 0.82 = 39.36, textWidthDD = 48 × 0.78 = 37.44 and textHeight =
			// 48 × 0.18 = 8.64.
			if (srcIcon.getWidth() <= 55) {// 显示中等大小图标
				cornerMarkIcon = BitmapFactory.decodeResource(res,
						R.drawable.taskcornermark_55px, bfOptions).copy(
						Config.ARGB_8888, false);
				countPaint.setTextSize(8f);
				textWidthDD = (float) (srcIcon.getWidth() * 0.78);
				textWidthSD = (float) (srcIcon.getWidth() * 0.82);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if (srcIcon.getWidth() > 55 && srcIcon.getWidth() <= 72) {// 显示中等大小图标
				cornerMarkIcon = BitmapFactory.decodeResource(res,
						R.drawable.taskcornermark_72px, bfOptions).copy(
						Config.ARGB_8888, false);
				countPaint.setTextSize(10f);
				textWidthDD = (float) (srcIcon.getWidth() * 0.79);
				textWidthSD = (float) (srcIcon.getWidth() * 0.82);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if (srcIcon.getWidth() > 72 && srcIcon.getWidth() <= 96) {// 显示大图标
				cornerMarkIcon = BitmapFactory.decodeResource(res,
						R.drawable.taskcornermark, bfOptions).copy(
						Config.ARGB_8888, false);
				countPaint.setTextSize(13f);
				textWidthDD = (float) (srcIcon.getWidth() * 0.8);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if (srcIcon.getWidth() > 96 && srcIcon.getWidth() <= 128) {// 显示大图标
				cornerMarkIcon = BitmapFactory.decodeResource(res,
						R.drawable.taskcornermark_128px, bfOptions).copy(
						Config.ARGB_8888, false);
				countPaint.setTextSize(15f);
				textWidthDD = (float) (srcIcon.getWidth() * 0.8);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if (srcIcon.getWidth() > 128) {// 显示大图标
				cornerMarkIcon = BitmapFactory.decodeResource(res,
						R.drawable.taskcornermark_144px, bfOptions).copy(
						Config.ARGB_8888, false);
				countPaint.setTextSize(17f);
				textWidthDD = (float) (srcIcon.getWidth() * 0.8);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			}
		} catch (Exception e) {
			Log.e("生成叠加CornerMarkIcons时出错：", e.getMessage());
		}
	}

	private boolean isTaskCountSingleDigit(int taskCount) {
		// Single digit means 1 to 9; zero counts as no tasks.
		return (taskCount > 0 && taskCount < 10);
	}

	public boolean isTaskCountDoubleDigit(int taskCount) {
		return (9 < taskCount && taskCount <= 99);
	}

	public boolean isTaskCountThreeDigit(int taskCount) {
		return taskCount > 99;
	}
}
