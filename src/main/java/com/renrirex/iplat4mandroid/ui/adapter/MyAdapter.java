/*
 * Backs a draggable grid of app and group tiles held in a list of ChannelItem. Drag code calls
 * exchange to move a tile, setRemove to mark one and remove to delete the marked one; each changes
 * the list in place and calls notifyDataSetChanged. getView then blanks the label of a moved,
 * marked or hidden-last tile. In edit mode each tile shows its delete icon; otherwise a tap opens
 * the group screen through the supplied Intent or launches the app through AccessAppHelper.
 */
package com.renrirex.iplat4mandroid.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MyAdapter extends BaseAdapter{

	//是否显示删除选项
	private boolean isItemShow = false;
	private	Context	context;
	private boolean isEditPage;
	//标识符
	private	static final String	TAG = "MyAdapter";
	//是否拖拽调整位置后列表改变
	private boolean isChanged = false;
	/**
	 * When false, getView blanks the label of the last tile; only setVisible changes it.
	 */
	private boolean isVisible = true;

	//可以拖动的列表
	private	List<ChannelItem> channelList;
	//分组跳转Intent
	private Intent GroupOpenIntent;

	//TextView 频道内容
	private	TextView item_text;

	//显示应用图标
	private	ImageView item_image;

	//要删除的position
	private	int	remove_position = -1;
	//触摸时候的位置
	private	int	holdPosition;

	private ProgressDialog refreshDialog;

	public MyAdapter(Context context, List<ChannelItem> channelList, boolean isEditPage ,Intent GroupOpenIntent){
		//初始化引用context
		this.context		=	context;
		//初始化引用可拖动的列表集合
		this.channelList	=	channelList;
		this.isEditPage		=	isEditPage;
		this.GroupOpenIntent =	GroupOpenIntent;
	}

	@Override
	public int getCount() {
		//列表为空时count=0
		if(null == channelList){
			return 0;
		}
		return channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		if(null == channelList||channelList.size()==0){
			return null;
		}
		return	channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view, so every label, icon and listener below is set from
		// scratch; item_text and item_image end up pointing at the last tile drawn.
		View view  = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item,null);
		item_text = (TextView)view.findViewById(R.id.text_item);
		item_image = (ImageView)view.findViewById(R.id.iv_item);
		final ChannelItem channel = getItem(position);
		String appCode=channel.getAppCode();
		// A missing or blank app code marks a group tile, which gets the folder image; app tiles
		// load their icon with Glide and fall back to the default icon.
		if(appCode==null|| TextUtils.isEmpty(appCode.trim())){
			item_image.setBackgroundResource(R.drawable.appfolder);
		}else{
			Glide.with(context).load(channel.getAppIcon()).placeholder(R.drawable.app_default_icon)
					.error(R.drawable.app_default_icon).into(item_image);

			String appCount = channel.getAppCount();
			// Badges appear only outside edit mode. appCount must parse as an integer, since
			// Integer.valueOf throws NumberFormatException otherwise.
			if (appCount != null && !TextUtils.isEmpty(appCount.trim())&& !isEditPage) {
				new QBadgeView(context).bindTarget(item_image).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(0f,true).setBadgeNumber(Integer.valueOf(appCount));
			}
		}
		item_text.setText(channel.getName());
		//如果拖动 DragGridView的item 文字隐藏 让用户感受到哪一个position被拖动
		if(isChanged&&(position == holdPosition)&&!isItemShow){
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		if(!isVisible&&(position == -1+channelList.size())){
			item_text.setText("");
		}
		if(remove_position == position ){
			item_text.setText("");
		}

		//非编辑状态隐藏删除按钮
		if(isEditPage){
			view.findViewById(R.id.icon).setVisibility(View.VISIBLE);

			view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
		}
		else {
			view.findViewById(R.id.icon).setVisibility(View.GONE);
			view.findViewById(R.id.icon).setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String groupCode = channel.getGroupCode();
					String groupName = channel.getGroupName();
					// A group code and name with no app name open the group screen. Any tile with
					// an app name opens the app, with or without a group, and both app branches
					// build the same AppInfo. Anything else only shows a toast.
					if (!TextUtils.isEmpty(groupCode) && !TextUtils.isEmpty(groupName)&&TextUtils.isEmpty(channel.getAppName())) {
						ArrayList<String> groupCodeNames = new ArrayList<>();
						groupCodeNames.add(groupCode);
						groupCodeNames.add(groupName);
						Bundle bundle = new Bundle();
						// The group code and name travel as a two-element list, index 0 then 1,
						// inside a Bundle put on the shared Intent under the same key; each tap
						// overwrites that extra.
						bundle.putStringArrayList("BUNDLE_KEY_ARGS", groupCodeNames);
						GroupOpenIntent.putExtra("BUNDLE_KEY_ARGS", bundle);
						context.startActivity(GroupOpenIntent);
					} else if (!TextUtils.isEmpty(channel.getAppName())&&TextUtils.isEmpty(channel.getGroupName())) {
						AppInfo appInfo = new AppInfo();
						appInfo.setAppCode(channel.getAppCode());
						appInfo.setAppAuthType(channel.getAppAuthType());
						appInfo.setAppCount(channel.getAppCount());
						appInfo.setAppDeviceType(channel.getAppDeviceType());
						appInfo.setAppIcon(channel.getAppIcon());
						appInfo.setAppName(channel.getAppName());
						appInfo.setAppVersionPack(channel.getAppVersionPack());
						appInfo.setGroupCode(channel.getGroupCode());
						appInfo.setGroupIcon(channel.getGroupIcon());
						appInfo.setGroupName(channel.getGroupName());
						appInfo.setInstallStatus(channel.getInstallStatus());
						appInfo.setProjCode(channel.getProjCode());
						appInfo.setVersionExternalNo(channel.getVersionExternalNo());
                        appInfo.setScreen(channel.getScreen());
						AccessAppHelper accessAppHelper = new AccessAppHelper(context);
						accessAppHelper.openApp(appInfo, false);
					} else if (!TextUtils.isEmpty(groupCode) && !TextUtils.isEmpty(groupName)&&!TextUtils.isEmpty(channel.getAppName())) {
						AppInfo appInfo = new AppInfo();
						appInfo.setAppCode(channel.getAppCode());
						appInfo.setAppAuthType(channel.getAppAuthType());
						appInfo.setAppCount(channel.getAppCount());
						appInfo.setAppDeviceType(channel.getAppDeviceType());
						appInfo.setAppIcon(channel.getAppIcon());
						appInfo.setAppName(channel.getAppName());
						appInfo.setAppVersionPack(channel.getAppVersionPack());
						appInfo.setGroupCode(channel.getGroupCode());
						appInfo.setGroupIcon(channel.getGroupIcon());
						appInfo.setGroupName(channel.getGroupName());
						appInfo.setInstallStatus(channel.getInstallStatus());
						appInfo.setProjCode(channel.getProjCode());
						appInfo.setVersionExternalNo(channel.getVersionExternalNo());
                        appInfo.setScreen(channel.getScreen());
						AccessAppHelper accessAppHelper = new AccessAppHelper(context);
						accessAppHelper.openApp(appInfo, false);
					}else {
						Toast.makeText(context, "点击的既不是应用也不是分组", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return	view;
	}


	/**添加应用**/
	public	void	addItem(ChannelItem channel){
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/**交换应用**/
	public void exchange(int startPostion, int endPosition){
		// holdPosition records the drop target for getView. The insert happens before the remove,
		// so the indexes are offset: with [A,B,C,D,E], moving 1 to 3 adds B at 4, giving
		// [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 adds D at 1,
		// giving [A,D,B,C,D,E], then removes index 4, giving [A,D,B,C,E].
		holdPosition = endPosition;
		ChannelItem startItem = getItem(startPostion);
		Log.d(TAG, "startPostion="+startPostion+";endPosition="+endPosition);
		if(startPostion < endPosition){
			channelList.add(endPosition + 1, startItem);
			channelList.remove(startPostion);
		}else{
			channelList.add(endPosition, startItem);
			channelList.remove(startPostion + 1);
		}

		isChanged = true;
		notifyDataSetChanged();

	}



	/**获取频道列表**/
	public	List<ChannelItem> getChannnelLst(){
		return	channelList;
	}

	/**设置删除的position**/
	public	void	setRemove(int position){
		// The marked tile keeps its place, but its label stays blank until remove is called.
		remove_position	=	position;
		notifyDataSetChanged();
	}

	/**确认删除**/
	public	void    remove(){
		// -1 means nothing is marked. It is reset after deletion, so a second call removes
		// nothing.
		if(remove_position == -1){
			return;
		}
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**设置频道列表**/
	public	void      setListDate(List<ChannelItem> list){
		// Only replaces the reference and issues no notify, so the grid shows the new list at the
		// next notifyDataSetChanged.
		channelList = list;
	}

	/**获取是否可见**/
	public	boolean  isVisible(){
		return	isVisible;
	}

	/**设置是否可见**/
	public	void setVisible(boolean visible){
		isVisible = visible;
	}

	/**显示放下的ITEM**/
	public	void	setShowDropItem(boolean show){
		// Read by getView: while true, the drop target's label is not blanked after exchange.
		isItemShow = show;
	}
	private void showRefreshDialog(String msg) {
		if (refreshDialog == null) {
			refreshDialog =  new ProgressDialog(context);
			refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			refreshDialog.setIndeterminate(false);
		}
		refreshDialog.setMessage(msg);
		refreshDialog.show();
	}

	private void cancelRefreshDialog() {
		if (refreshDialog != null) {
			refreshDialog.cancel();
		}
	}

}
