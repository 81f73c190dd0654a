/*
 * A grid or list adapter that builds one tile per ChannelItem, either as an app icon with an
 * optional count badge or as a folder for a group. On a normal page, tapping a tile opens the
 * group screen through GroupOpenIntent or copies the item into an AppInfo and asks
 * AppStatusPresenterImpl for its status. The presenter answers through openOrDownloadAPP, which
 * opens the app through AppUtl or shows a maintenance toast. In edit mode, drag-and-drop callers
 * use exchange, setRemove and remove, and the row flags make the dragged or removed slot render
 * without text.
 */
package com.renrirex.iplat4mandroid.view.adapter;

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
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.HtmlActivity;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppStatusView;
import com.bumptech.glide.Glide;
import com.example.topnewgrid.view.TGAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.QBadgeView;

/** 
 *  集合适配器，给GridView、LisView进行赋值
 */
public class MyAdapter extends BaseAdapter implements AppStatusView{
	private static final String TAG = "MyAdapter";
	private static final String APP_AUTH_TYPE_OLD = "0";
	private Context context;
	public List<ChannelItem> channelList;
	private TextView item_text;
	private ImageView item_image;//应用图标
	private boolean isItemShow = false;
	/**
	 * Index the last drag dropped onto; getView blanks that row once while isChanged is set.
	 */
	private int holdPosition;
	private boolean isChanged = false;
	/**
	 * When false, getView clears the text of the last item in the list.
	 */
	boolean isVisible = true;
	/**
	 * Index whose text is blanked until remove() deletes it; -1 means none is pending.
	 */
	public int remove_position = -1;
	private ProgressDialog refreshDialog;
	String appDeviceType = "";
	TGAlertDialog alert;

	/**
	 * 进来的意图
	 */
	Intent comeInIntent = null;
	/**
	 * 分组打开意图
	 */
	Intent GroupOpenIntent = null;
	//应用信息
	static Bundle bundle = null;
	AppStatusPresenterImpl appStatusPresenter;
	private ChannelItem currentChannel;
	Intent intent = null;

	private Map<String,List<Map>> listInGroup;
	UserSession userSession;
	boolean isEditPage;

	/**
	 * Every constructor builds the presenter with this adapter as its view, so status results come
	 * back to openOrDownloadAPP.
	 */
	public MyAdapter(Context context) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
	}

	public MyAdapter(Context context, List<ChannelItem> channelList) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
		this.channelList = channelList;
	}

	public MyAdapter(Context context, List<ChannelItem> channelList,
					 boolean isEditPage,UserSession userSession,Intent openGroupIntent) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
		this.channelList = channelList;
		this.isEditPage = isEditPage;
		this.userSession = userSession;
		this.GroupOpenIntent = openGroupIntent;
	}

	public MyAdapter(Context context, List<ChannelItem> channelList,
					 boolean isEditPage, UserSession userSession,
					 Intent intent, Bundle bundle,Intent openGroupIntent) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
		this.channelList = channelList;
		this.isEditPage = isEditPage;
		this.userSession = userSession;
		this.comeInIntent = intent;
		MyAdapter.bundle = bundle;
		this.GroupOpenIntent = openGroupIntent;
	}

	public MyAdapter(Context context, List<ChannelItem> channelList,
					 boolean isEditPage, UserSession userSession,
					 Intent intent, Map<String,List<Map>> listInGroup) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
		this.channelList = channelList;
		this.isEditPage = isEditPage;
		this.userSession = userSession;
		this.comeInIntent = intent;
		this.listInGroup = listInGroup;
	}

	public MyAdapter(Context context, List<ChannelItem> channelList,
					 boolean isEditPage, UserSession userSession,
					 Intent intent, Map<String,List<Map>> listInGroup,Intent GroupOpenIntent) {
		appStatusPresenter = new AppStatusPresenterImpl(this);
		this.context = context;
		this.channelList = channelList;
		this.isEditPage = isEditPage;
		this.userSession = userSession;
		this.comeInIntent = intent;
		this.listInGroup = listInGroup;
		this.GroupOpenIntent = GroupOpenIntent;
	}

	public int getCount() {
		return (null == channelList ? 0 : channelList.size());
	}

	public ChannelItem getItem(int position) {

			// Returns null for a null or empty list; otherwise an index outside the list makes
			// List.get throw.
			return (null == channelList || channelList.size() == 0 ? null : channelList.get(position));
	
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so item_text and
			// item_image always refer to the row built most recently.
			View view = LayoutInflater.from(context).inflate(
					R.layout.subscribe_category_item, null);
			item_text = (TextView) view.findViewById(R.id.text_item);
			item_image = (ImageView) view.findViewById(R.id.iv_item);
			final ChannelItem channel = getItem(position);
		String appCode = channel.getAppCode();
		// A blank or whitespace-only app code marks a group, which gets the folder image and never
		// gets a badge.
		if (null == appCode || TextUtils.isEmpty(appCode.trim())){
			item_image.setBackgroundResource(R.drawable.appfolder);
		}else{
			//添加应用角标
			Glide.with(context).load(channel.getAppIcon()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(item_image);
			// A badge is added only when the count is non-blank and the page is not in edit mode;
			// the count must parse as a decimal integer.
			if (null == channel.getAppCount() || TextUtils.isEmpty(channel.getAppCount().trim()) || isEditPage){
				// nothing todo
			}else{
				new QBadgeView(context).bindTarget(item_image).setBadgeGravity(Gravity.TOP|Gravity.END).setGravityOffset(0,true).setBadgeNumber(Integer.valueOf(channel.getAppCount()));
			}
		}

			item_text.setText(channel.getName());

			// After exchange, the first rendering of the drop slot clears its text and then resets
			// isChanged, unless a drop item is being shown.
			if (isChanged && (position == holdPosition) && !isItemShow) {
				item_text.setText("");
				item_text.setSelected(true);
				item_text.setEnabled(true);
				isChanged = false;
			}
			if (!isVisible && (position == -1 + channelList.size())) {
				item_text.setText("");
			}
			if (remove_position == position) {
				item_text.setText("");
			}

			// Edit mode shows the icon view and attaches no click handler, so tiles there cannot
			// be opened.
			if(isEditPage){
				view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
				view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.icon).setVisibility(View.GONE);
				view.findViewById(R.id.icon).setVisibility(View.GONE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String currentGroupCode = channel.getGroupCode();
						String currentGroupName = channel.getGroupName();
						// This branch opens a group only when group code and group name are both
						// set and app name is empty. For example, code "G1", name "Math" and no
						// app name start GroupOpenIntent.
						if (TextUtils.isEmpty(currentGroupCode) || TextUtils.isEmpty(currentGroupName) || !TextUtils.isEmpty(channel.getAppName()) ){
							// 不是单纯的分组，判断是不是一个应用图标
							if (TextUtils.isEmpty(channel.getAppName()) || !TextUtils.isEmpty(channel.getGroupName())){
								if (TextUtils.isEmpty(currentGroupCode) || TextUtils.isEmpty(currentGroupName) || TextUtils.isEmpty(channel.getAppName())){
									Toast.makeText(context, "点击的既不是应用也不是分组", Toast.LENGTH_LONG).show();
								}else{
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
									//获取应用状态，然后显示
									appStatusPresenter.getAppStatus(appInfo);
								}
							}else{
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
								//获取应用状态，然后显示
								appStatusPresenter.getAppStatus(appInfo);
							}
						}else{
							ArrayList<String> groupOpenedInfo = new ArrayList<String>();
							groupOpenedInfo.add(currentGroupCode);
							groupOpenedInfo.add(currentGroupName);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("BUNDLE_KEY_ARGS", groupOpenedInfo);
							// GroupOpenIntent must be non-null here; the constructors that take no
							// group intent leave it null.
							GroupOpenIntent.putExtra("BUNDLE_KEY_ARGS", bundle);
							context.startActivity(GroupOpenIntent);
						}
					}
				});
			}

		return view;
	}

	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * Moves one item and shifts the others. For [a,b,c,d,e], dragging 1 to 3 inserts b at 4 and
	 * then removes index 1, giving [a,c,d,b,e]. Dragging 3 to 1 inserts d at 1 and then removes
	 * index 4, giving [a,d,b,c,e].
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		ChannelItem dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// When moving forward, the insert lands one past the drop slot because removing the
		// original afterwards shifts it back by one. When moving backward, the insert pushes the
		// original up, so it is removed at dragPostion + 1.
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Deletes the item marked by setRemove and clears the mark. It does nothing when no position
	 * is marked.
	 */
	public void remove() {
		if (remove_position != -1) {
			channelList.remove(remove_position);
			remove_position = -1;
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setListDate(List<ChannelItem> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
	
	/**
	 * Reuses one ProgressDialog per adapter and only changes its message on later calls.
	 */
	private void showRefreshDialog(String msg) {
		if (refreshDialog == null) {
			refreshDialog = new ProgressDialog(context);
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

	@Override
	public void openOrDownloadAPP(int callMethod, AppStatus appStatus) {
		// Code 0 opens or downloads the app, code 1 shows the maintenance toast, and any other
		// code is ignored.
		switch (callMethod) {
			case 0:{
				//正常打开应用
				AppInfo appInfo = appStatus.getAppInfo();
				if (null != appInfo) {
					//跳转到新的画面
					Intent comeOutIntent = new Intent();
					// HtmlActivity is the target handed to AppUtl, which decides whether to open
					// or download the app.
					comeOutIntent.setClass(context, HtmlActivity.class);
					//打开或下载应用
					AppUtl appUtl = new AppUtl();
					appUtl.openOrDownloadAPP(appStatusPresenter, appInfo, context, comeOutIntent);
				}
				break;
			}
			case 1:{
				//提示 应用检修中，当前无法使用
				Toast.makeText(context.getApplicationContext(), "应用检修中，当前无法使用！", Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
		}
	}
}
