/*
 * Binds a list of maps to grid cells that each show an icon and a label. A map with a non-empty
 * groupCode and an empty appCode is drawn as a folder named by groupName. Any other map is drawn
 * as an app, and its icon gets overlay layers chosen from appDeviceType, installStatus or an
 * installed-package check. Cells are reused through convertView, and each returned view carries
 * its map as its tag.
 */
package com.renrirex.iplat4mandroid.core.uitls.view.Adapter;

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

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter{

	private static final String TAG = ImageAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Each map is read by the keys groupCode, appCode, groupName, appDeviceType, installStatus,
	 * icon (a Drawable) and appName.
	 */
	private List<Map> list;
	private PackageHelper pkHelper;
	
	public ImageAdapter(Context context,List<Map> list){
		
		mContext = context;
		this.list = list;
		pkHelper = new PackageHelper(mContext);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; callers that need the map read the tag that getView
		// sets on the view.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	/*
	 * 每一个item的GUI
	 */
	public View getView(int position,View convertView,ViewGroup parent){
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
	 
		// Inflate only when there is no recycled view, and keep the new cell from taking focus
		// itself.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.grid_item,parent,false);
			convertView.setFocusable(false);
		}
		
		ImageView img = (ImageView)convertView.findViewById(R.id.grid_item_image);
		TextView txt = (TextView)convertView.findViewById(R.id.grid_item_text);
		Map map = list.get(position);
		String status = null;
		try{
			String groupCode = (String) map.get("groupCode");
			// A map that has both groupCode and appCode counts as an app, not a folder.
			if(!TextUtils.isEmpty(groupCode)&&TextUtils.isEmpty((String) map.get("appCode"))){//分组
				img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.appfolder ));
				txt.setText((String) list.get(position).get("groupName"));
			}else{//应用
				
				String appCode = (String)map.get("appCode");
				String type = (String)map.get("appDeviceType");
				status = (String)map.get("installStatus");
				// A missing appDeviceType makes startsWith throw, and the catch below then blanks
				// the cell.
				if(type.startsWith("H")){//h5application
					// A null installStatus draws three layers from the bottom up: the app icon,
					// the download arrow at alpha 200 of 255, and the h5app_download badge.
					if(status == null){//noInstall
						Drawable[] arr = new Drawable[3];
						arr[0]=(Drawable) list.get(position).get("icon");
						arr[1]=mContext.getResources().getDrawable(R.drawable.download_arrow);
						arr[1].setAlpha(200);
						arr[2]=mContext.getResources().getDrawable(R.drawable.h5app_download);
						LayerDrawable layer_drawable = new LayerDrawable(arr);
						img.setBackgroundDrawable(layer_drawable);
					}else if(status.equalsIgnoreCase("1")){//formal Install
						Drawable[] arr = new Drawable[2];
						arr[0]=(Drawable) list.get(position).get("icon");
						arr[1]=mContext.getResources().getDrawable(R.drawable.h5app_download);
						LayerDrawable layer_drawable = new LayerDrawable(arr);
						img.setBackgroundDrawable(layer_drawable);
					}else{
						img.setBackgroundDrawable((Drawable) list.get(position).get("icon"));
					}						
				
				}else{//native application
					
					// Native apps ignore installStatus and check by appCode whether the package is
					// installed; a missing package gets the arrow overlay at alpha 200.
					if(PackageHelper.isApkExists(mContext, appCode)){//已安装
						img.setBackgroundDrawable((Drawable) list.get(position).get("icon"));
					}else{//未安装
						Drawable[] arr = new Drawable[2];
						arr[0]=(Drawable) list.get(position).get("icon");
						arr[1]=mContext.getResources().getDrawable(R.drawable.download_arrow);
						arr[1].setAlpha(200);
						LayerDrawable layer_drawable = new LayerDrawable(arr);
						img.setBackgroundDrawable(layer_drawable);
					}
				}
				// A missing appName makes toString throw, which is handled by the catch below.
				txt.setText(list.get(position).get("appName").toString());
			}	
		}catch(Exception e){
			
			// Clearing both views keeps a recycled cell from still showing the icon and text of an
			// earlier position.
			Log.e(TAG,""+e.getMessage());
			img.setBackgroundDrawable(null);
			txt.setText("");
		}
		// The tag is set even after a failure, so it always matches the current position.
		convertView.setTag(list.get(position));
		return convertView;
	}
}
