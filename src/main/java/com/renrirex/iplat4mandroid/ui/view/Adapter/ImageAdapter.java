/*
 * Feeds a grid of launcher-style cells from a list of maps, one map per cell. getView inflates or
 * reuses a grid_item view, treats the map as a folder when groupCode is non-empty and appCode is
 * empty, and otherwise as an app. An app's icon is built from the map's "icon" drawable plus
 * overlay layers chosen by appDeviceType, installStatus or whether the package is installed. Any
 * exception while binding blanks the cell, and the map is stored as the view's tag.
 */
package com.renrirex.iplat4mandroid.ui.view.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.ui.view.TaskCornerMarker;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map> list;
	private final static String TAG = ImageAdapter.class.getSimpleName();
	private TaskCornerMarker taskCornerMarker;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private PackageHelper pkHelper;


	public ImageAdapter(Context c,List<Map> list) {
		mContext = c;
		this.list = list;
		this.pkHelper=new PackageHelper(mContext);
	}

	public int getCount() {
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged itself.
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the map; the map for a cell is read from the view's tag
		// set at the end of getView.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater Inflater = LayoutInflater.from(mContext);
		View view;
		// A recycled view keeps its old icon and text until they are overwritten below; every
		// branch sets both, and the catch clears them.
		if (convertView != null) {
			view = convertView;
		} else {
			view = Inflater.inflate(R.layout.grid_item, parent, false);
			view.setFocusable(false);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
		TextView textView = (TextView)view.findViewById(R.id.grid_item_text);


		Map m = list.get(position);
		try {

			//文件夹
			if (!TextUtils.isEmpty((String)m.get("groupCode"))&&TextUtils.isEmpty((String)m.get("appCode"))) {
				 //appFolder
				imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.appfolder));
				textView.setText((String) list.get(position).get("groupName"));
			}else {

				//普通App
				String packageName = (String)m.get("appCode");
				String appDeviceType=(String)m.get("appDeviceType");
				String installStatus=(String) m.get("installStatus");

				// A missing appDeviceType throws here. The catch logs it and clears the image and
				// text. H5 entries with any other installStatus than null or "1" show the plain
				// icon.
				if(appDeviceType.startsWith("H")) {

					//显示app的类型：
					if (installStatus==null) {
						//该H5应用没有安装,背景为默认图标,在上面叠加下载的箭头
						Drawable[] layers = {
								(Drawable) list.get(position).get("icon"),
								mContext.getResources().getDrawable(R.drawable.download_arrow),
								mContext.getResources().getDrawable(R.drawable.h5app_download)};
						// Alpha 200 of 255 leaves the arrow partly see-through; LayerDrawable
						// paints the first array element at the bottom, so the icon is under the
						// arrow and the H5 badge is on top.
						layers[1].setAlpha(200);
						LayerDrawable layerDraws = new LayerDrawable(layers);
						imageView.setBackgroundDrawable(layerDraws);
					}
					else if (installStatus.equalsIgnoreCase("1")){
						//该H5应用已经安装
						Drawable[] layers = {
								(Drawable) list.get(position).get("icon"),
								mContext.getResources().getDrawable(R.drawable.h5app_download)};
						// An installed H5 entry gets the badge over the icon but no arrow.
						LayerDrawable  layerDraws = new LayerDrawable(layers);
						imageView.setBackgroundDrawable(layerDraws);
					}
					else {
						imageView.setBackgroundDrawable((Drawable) list.get(position).get("icon"));
					}
				}

				else {
					//安装了该APK，显示图标
					if (pkHelper.isApkExists(packageName)){
						imageView.setBackgroundDrawable((Drawable) list.get(position).get("icon"));
					}
					else {
						//没有安装该APK，在默认图标上叠加下载的箭头
						Drawable[] layers = {
								(Drawable) list.get(position).get("icon"),
								mContext.getResources().getDrawable(R.drawable.download_arrow)};
						layers[1].setAlpha(200);
						LayerDrawable layerDraws = new LayerDrawable(layers);
						imageView.setBackgroundDrawable(layerDraws);
					}
				}
				// A missing appName throws a NullPointerException here, which the catch treats
				// like any other failure.
				textView.setText(list.get(position).get("appName").toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			// Clearing both keeps a recycled view from showing the previous cell's icon and
			// caption.
			imageView.setBackgroundDrawable(null);
			textView.setText("");
		}
		// Set outside the try, so even a cell that failed to bind carries its map as the tag.
		view.setTag(list.get(position));
		return view;
	}
}
