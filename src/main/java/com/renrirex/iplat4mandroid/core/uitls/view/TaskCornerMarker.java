/*
 * Builds an icon with a task-count badge by compositing a source bitmap, a badge bitmap and the
 * count text into a reusable blank bitmap. One shared instance holds all state, so callers run
 * initalTaskCornerMarker for an icon and then getOverlayedIcon before moving to the next icon.
 * Initialisation stores the source and the count and creates the paints. setAssistIcons then sizes
 * the blank bitmap and picks the badge image, text size and text position from the source width.
 * getOverlayedIcon renders everything into that bitmap.
 */
package com.renrirex.iplat4mandroid.core.uitls.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
	/**
	 * Created on the first getTaskCornerMarkerInstance call; every later call gets this same
	 * object, and the context given on that first call is the one kept for resource lookups.
	 */
	private static TaskCornerMarker taskCornerMarker = null;//类实例自身
	private Context mContext = null;
	private Bitmap blankIcon = null;//每个mainviewpagerview生成icon时使用的背景图
	private int taskCount = 0;//每个mainviewpagerview的任务数量
	private Bitmap srcIcon = null;//每个mainviewpagerview原有的icon
	private Bitmap cornerMarkIcon = null;//每个mainviewpagerview的任务标识icon
	private Paint iconPaint =null;
	private Paint countPaint =null;
	private BitmapDrawable bitmapDrawable = null;
	/**
	 * Filled by setAssistIcons as fractions of the source size. These are the baseline points for
	 * drawText: DD serves two-digit and capped counts, SD serves one-digit counts.
	 */
	float textWidthDD = 0.0f, textWidthSD = 0.0f ,textHeight = 0.0f;//文本的横坐标（两位数/一位数）和纵坐标
	
	private static final String TAG = "TaskCornerMarker";
	private TaskCornerMarker(Context context) {
		Log.i("类TaskCornerMarker", "构造函数");
		mContext = context;
	}
	
	//类实例化自身的一个->创建类单列实现方式
	public static TaskCornerMarker getTaskCornerMarkerInstance(Context context) {
		if (taskCornerMarker == null) {
			taskCornerMarker = new TaskCornerMarker(context);
		}
		return taskCornerMarker;
	}
	
	/***
	 * 
	 * @param src
	 * 需要叠加的图标对应Bitmap
	 * @param taskCount
	 * 需要叠加的图标对应的任务数
	 * @param imageUtils
	 * 用于登记生成的位图
	 */
	public void initalTaskCornerMarker(Bitmap src, int taskCount,ImageUtils imageUtils) {
		this.srcIcon = src;
		this.taskCount = taskCount;
		this.iconPaint = new Paint();
		// countPaint must exist before setAssistIcons sets its text size, so these assignments
		// come first.
		this.countPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		setAssistIcons(imageUtils);
	}
	
	//返回生产好的图片
	public Drawable getOverlayedIcon() {
		Log.i("类TaskCornerMarker"+"方法", "getOverlayedIcon()");
		// The returned drawable wraps blankIcon itself, which is cleared and drawn again on each
		// call.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(generateOverLayedIcon(blankIcon,cornerMarkIcon));
		return bitmapDrawable;
	}
	
	/**生成图片
	 * 
	 * @param blankIcon加叠角标的背景图片
	 * @param cornerMarkIcon角标图片 // 前景图
	 * @return
	 * 叠加后的图标
	 */
	private Bitmap generateOverLayedIcon(Bitmap blankIcon,Bitmap cornerMarkIcon) {
		if (cornerMarkIcon == null) {
			Log.e("TaskCornerMarker", "cornerMarkIcon 不能被decode");
			Log.i("源图片的宽/高： ", Integer.toString(srcIcon.getWidth()) + " / "+ Integer.toString(srcIcon.getHeight()));
		} else {
			Log.i("cornerMarkIcon 不为空", "cornerMarkIcon 不为空");
			Log.i("源图片的宽/高： ", Integer.toString(srcIcon.getWidth()) + " / "+ Integer.toString(srcIcon.getHeight()));
			Log.i("角标图片的宽/高： ", Integer.toString(cornerMarkIcon.getWidth())+ " / " + Integer.toString(cornerMarkIcon.getHeight()));
		}
		
		try {
			// The same bitmap is reused by every getOverlayedIcon call after one initialisation,
			// so the earlier output is wiped before drawing.
			blankIcon.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(blankIcon);
			iconPaint.setDither(true);//设置是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
			//对位图进行滤波处理，使之更加清晰
			iconPaint.setFilterBitmap(true);
			
			//目标图
			canvas.drawBitmap(srcIcon, 0, 0, iconPaint);
			//源图片的区域大小
			Rect src = new Rect();
			//目标图片的区域大小
			Rect dst = new Rect();
			src.set(0, 0, cornerMarkIcon.getWidth(), cornerMarkIcon.getHeight());
			// The source rect spans the whole badge and the destination spans the whole icon, so
			// the badge is scaled to the icon's size: shrunk if larger, stretched if smaller.
			dst.set(0, 0, srcIcon.getWidth(), srcIcon.getHeight());
			//目标图片应该在Canvas画布上绘制的区域大小 
			canvas.drawBitmap(cornerMarkIcon, src, dst, iconPaint);
			//设置写入数字的颜色
			countPaint.setColor(Color.WHITE);
			//设置需要绘制的文本样式,这里为粗体，类型字体
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			// Counts 1 to 9 draw at the one-digit position and 10 to 99 at the two-digit position;
			// anything above 99, such as 150, draws as "99". Zero or a negative count draws no
			// text, leaving only the icon and the badge.
			if (isTaskCountSingleDigit(taskCount)) {//1-9的数量写入方向
				//绘制文本
				canvas.drawText(String.valueOf(taskCount), textWidthSD,textHeight,countPaint);
			} else if (isTaskCountDoubleDigit(taskCount)) {//大于9的数量写在方向
				canvas.drawText(String.valueOf(taskCount), textWidthDD,textHeight,countPaint);
			} else if (isTaskCountThreeDigit(taskCount)) {//大于99的数量写在方向   (三位数)									 
				canvas.drawText(String.valueOf(99), textWidthDD,textHeight,countPaint);//超过两位数的数量显示为99
			}
		} catch (Exception e) {
			// Any failure is only logged, and the possibly half-drawn bitmap is still returned.
			Log.e("生成叠加icon时出错：", e.getMessage());
		}
		return blankIcon;
	}
	
	/**
	 * 
	 * 根据源icon宽高设置背景和角标，叠加文本的位置和大小
	 * @param imageUtils
	 * 用于登记生成的背景位图
	 */
	private void setAssistIcons(ImageUtils imageUtils) {
		try {
			// ARGB_8888 keeps an alpha channel, so the cleared background stays transparent
			// beneath the drawn icon.
			blankIcon = Bitmap.createBitmap(srcIcon.getWidth(),srcIcon.getHeight(), Bitmap.Config.ARGB_8888);
			imageUtils.addBitmap(blankIcon);
			Resources res = mContext.getResources();
			BitmapFactory.Options options = new BitmapFactory.Options();
	        // Decoding without density scaling keeps each badge resource at its own pixel size;
	        // the copy yields an ARGB_8888 bitmap that is not mutable.
	        options.inScaled   = false;
			// Buckets by source width: up to 55, 56 to 72, 73 to 96, 97 to 128, and above. An
			// 80×80 icon lands in the third bucket: text size 13, two-digit x 64, one-digit x
			// 67.2, baseline y 14.4.
			if (srcIcon.getWidth() <= 55) {
				cornerMarkIcon = BitmapFactory.decodeResource(res,R.drawable.taskcornermark_55px,options).copy(Bitmap.Config.ARGB_8888,false);
				countPaint.setTextSize(8);
				textWidthDD = (float) (srcIcon.getWidth() * 0.78);
				textWidthSD = (float) (srcIcon.getWidth() * 0.82);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if ((srcIcon.getWidth() > 55)&& (srcIcon.getWidth() <= 72)) {
				// 中图
				cornerMarkIcon = BitmapFactory.decodeResource(res,R.drawable.taskcornermark_72px,options).copy(Bitmap.Config.ARGB_8888,false);
				countPaint.setTextSize(10);
				textWidthDD = (float) (srcIcon.getWidth() * 0.79);
				textWidthSD = (float) (srcIcon.getWidth() * 0.82);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if ((srcIcon.getWidth() > 72)&& (srcIcon.getWidth() <= 96)) {
				cornerMarkIcon = BitmapFactory.decodeResource(res,R.drawable.taskcornermark,options).copy(Bitmap.Config.ARGB_8888,false);
				countPaint.setTextSize(13);
				textWidthDD = (float) (srcIcon.getWidth() * 0.80);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if ((srcIcon.getWidth() > 96)&& (srcIcon.getWidth() <= 128)) {
				//高
				cornerMarkIcon = BitmapFactory.decodeResource(res,R.drawable.taskcornermark_128px,options).copy(Bitmap.Config.ARGB_8888,false);
				countPaint.setTextSize(15);
				textWidthDD = (float) (srcIcon.getWidth() * 0.80);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			} else if (srcIcon.getWidth() > 128) {
				// 超高
				cornerMarkIcon = BitmapFactory.decodeResource(res,R.drawable.taskcornermark_144px,options).copy(Bitmap.Config.ARGB_8888,false);
				countPaint.setTextSize(17);
				textWidthDD = (float) (srcIcon.getWidth() * 0.80);
				textWidthSD = (float) (srcIcon.getWidth() * 0.84);
				textHeight = (float) (srcIcon.getHeight() * 0.18);
			}
		} catch (Exception e) {
			// On failure, fields not yet reached keep the values from the previous initialisation,
			// since the instance is shared.
			Log.e("生成叠加CornerMarkIcons时出错：", e.getMessage());
		}
	}
	
	// 1-9
	private boolean isTaskCountSingleDigit(int taskCount) {
		return (0 < taskCount) && (taskCount < 10);
	}

	// 10-99
	public boolean isTaskCountDoubleDigit(int taskCount) {
		return (9 < taskCount) && (taskCount <= 99);
	}
	
	/**
	 * There is no upper bound, so every count above 99 takes the capped branch.
	 */
	public boolean isTaskCountThreeDigit(int taskCount) {
		return (taskCount > 99);
	}
}
