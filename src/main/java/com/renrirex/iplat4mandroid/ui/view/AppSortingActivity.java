/*
 * Lets the user reorder the installed apps in a draggable grid and either keep or discard the new
 * order. onCreate copies ExitApplication's installed list into its sorting list, turns each entry
 * into a grid item (icon plus name) and hands both the items and the sorting list to DragAdapter.
 * OK copies the sorting list back over the installed list; Cancel and Back only empty the sorting
 * list. The static flag is true from onCreate until onDestroy.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.ImageUtils;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.widget.DragAdapter;
import com.renrirex.iplat4mandroid.ui.view.widget.DragGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppSortingActivity extends Activity{
	
	private static final String TAG = AppSortingActivity.class.getSimpleName();
    
	// 是否存在实例
	public static boolean isThisActivityCreated = false;

	/**
	 * Kept as a field so onRestart and onDestroy call recycleBitmaps on the same instance that
	 * loaded the icons.
	 */
	private ImageUtils imageUtils;
	private DragGridView mDragGridView;
	private DragAdapter	mDragAdapter;
	/**
	 * Each entry maps "item_image" to a Drawable and "item_text" to the app name, one per app and
	 * in the same order as the sorting list.
	 */
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_sorting);
		isThisActivityCreated = true;
		
		this.imageUtils = new ImageUtils();
		
		this.mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		Button okBtn = (Button) findViewById(R.id.app_sorting_bottom_btn_ok);
		Button cancelBtn = (Button) findViewById(R.id.app_sorting_bottom_btn_cancel);
		
		// 用已安装应用列表初始化排序临时变量
		ExitApplication.getAppSortingList().clear();
		// The sorting list starts as a copy of the installed order, and only the OK handler writes
		// the installed list back.
		ExitApplication.getAppSortingList().addAll(ExitApplication.getInstalledAppList());
		
		this.updateDataSourceList(ExitApplication.getAppSortingList());
		this.mDragAdapter = new DragAdapter(this, this.dataSourceList,
				ExitApplication.getAppSortingList());
		this.mDragGridView.setAdapter(this.mDragAdapter);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the installed list is refilled from the sorting list before that
				// list is emptied, or the new order would be lost.
				ExitApplication.getInstalledAppList().clear();
				ExitApplication.getInstalledAppList().addAll(ExitApplication.getAppSortingList());
				
				// 清空排序临时变量
				ExitApplication.getAppSortingList().clear();

				AppSortingActivity.this.finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空排序临时变量
				ExitApplication.getAppSortingList().clear();
				
				AppSortingActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart()");
		
		// 回收之前的位图
		this.imageUtils.recycleBitmaps();
		
		// 刷新界面
		this.updateDataSourceList(ExitApplication.getAppSortingList());
		// dataSourceList is cleared and refilled rather than replaced, so the list object passed
		// to DragAdapter in onCreate stays the same one.
		this.mDragAdapter.notifyDataSetChanged(); // 刷新数据
	}
	
	/**
	 * 更新GridView数据适配器
	 * @param listMap
	 */
	private void updateDataSourceList(List<Map> listMap) {
		// Starts from empty so a rebuild never keeps items from an earlier pass; an empty input
		// leaves the grid empty.
		this.dataSourceList.clear();
		
		Iterator<Map> iterator = listMap.iterator();
		while (iterator.hasNext()) {
			Map m = iterator.next();
			
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			Drawable darwable;
			
			String appName = (String) m.get("appName");
			String versionCode = (String) m.get("versionExternalNo");
			String appDeviceType = (String) m.get("appDeviceType");
			
			// Icons come from the app-private IconsCache directory as
			// "<appName>_<versionExternalNo>.png"; for example appName "Mail" with
			// versionExternalNo "3" gives IconsCache/Mail_3.png.
			File dir = this.getDir("IconsCache",Activity.MODE_PRIVATE);
			String localPath = dir.getAbsolutePath() + File.separator + appName + "_"
					+ versionCode + ".png";
			File icon = new File(localPath);

			if (icon.exists()) {
				try {
					// Types starting with "H" get a two-layer drawable with h5app_download drawn
					// over the icon; every other type uses the icon alone.
					if (appDeviceType.startsWith("H")) {
						Drawable[] layers = new Drawable[] {
								imageUtils.createDrawableFromPath(localPath),
								this.getResources().getDrawable(R.drawable.h5app_download)};
						LayerDrawable layerDraws = new LayerDrawable(layers);
						darwable = layerDraws;
					} else {
						darwable = imageUtils
								.createDrawableFromPath(localPath);
					}

				} catch (IOException e) {
					// A cached file that cannot be read falls back to default_icon; only
					// IOException is caught in this branch.
					e.printStackTrace();
					darwable = this.getResources().getDrawable(
							R.drawable.default_icon);
				}
			} else {
				// With no cached file the same layering is used, with default_icon as the base;
				// any exception here also falls back to default_icon.
				try {
					if (appDeviceType.startsWith("H")) {
						Drawable[] layers = new Drawable[] {
									this.getResources().getDrawable(R.drawable.default_icon),
									this.getResources().getDrawable(R.drawable.h5app_download)};
						LayerDrawable layerDraws = new LayerDrawable(layers);
						darwable = layerDraws;						
					} else {
						darwable = this.getResources().getDrawable(R.drawable.default_icon);
					}

				} catch (Exception e) {
					e.printStackTrace();
					darwable = this.getResources().getDrawable(R.drawable.default_icon);
				}
			}
			
			itemHashMap.put("item_image", darwable);
			itemHashMap.put("item_text", m.get("appName"));
			
			this.dataSourceList.add(itemHashMap);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy...current object id: " + this);
		
		// 回收之前的位图
		this.imageUtils.recycleBitmaps();
		
		isThisActivityCreated = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Only the first Back press, not auto-repeats, discards the order like Cancel and consumes
		// the event; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 不想保存当前排序
			ExitApplication.getAppSortingList().clear();
			AppSortingActivity.this.finish();
			
			return true;
		} else {
			flag = super.onKeyDown(keyCode, event);
			return flag;
		}
	}
	
}
