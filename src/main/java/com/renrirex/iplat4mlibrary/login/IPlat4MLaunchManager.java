/*
 * Starts a separate app whose package name is in Constants.IPLAT4M, or offers to download it when
 * it is missing. launch first copies a non-blank app code and update URL from HelperConfig into
 * the static Constants fields, where they stay for the process. loadFromMBS then checks whether
 * the app is installed. If it is, it starts that app's launcher activity and finishes the caller.
 * If not, a yes/no dialog either downloads the APK or finishes the caller.
 */
package com.renrirex.iplat4mlibrary.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.renrirex.iplat4mlibrary.R;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.utils.AppUtils;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;

/**
 * 主程序启动服务类
 */
public class IPlat4MLaunchManager {

	private final Activity mActivity;

	private final HelperConfig mHelperConfig;
	
	public IPlat4MLaunchManager(Activity activity,HelperConfig helperConfig) {
		this.mActivity = activity;
		this.mHelperConfig = helperConfig;
	}
	
	/**
	 * 启动iPlat4M主程序
	 */
	public void launch(){
		// A blank or whitespace-only value keeps the existing Constants value; a null would throw
		// on trim().
		if(mHelperConfig.getMbsAppCode().trim().length() > 0) {
			Constants.IPLAT4M = mHelperConfig.getMbsAppCode();
		}
		
		if(mHelperConfig.getMbsUpdateUrl().trim().length() > 0) {
			Constants.IPLAT4M_APKURL = mHelperConfig.getMbsUpdateUrl();
		}
		
		loadFromMBS();
	}
	
	private void loadFromMBS(){
				
		// 判断应用是否安装
		if (!AppUtils.isAppInstalled(mActivity, Constants.IPLAT4M)) {
			String title = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString();
			Drawable icon = mActivity.getApplicationInfo().loadIcon(mActivity.getPackageManager());
			new AlertDialog.Builder(mActivity).setTitle(title).setIcon(icon)
					.setMessage("示例应用未安装，是否下载安装?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The APK file name comes from a string resource, not from
							// Constants.IPLAT4M, so an overridden app code does not change it.
							String name = mActivity.getString(R.string.iplat4m_app_code) +".apk";
							FileDownloadHelper downLoadProgressHelper = new FileDownloadHelper(
									mActivity);
							downLoadProgressHelper.showDownAppProgress(
									Constants.IPLAT4M_APKURL, name);
						}
					}).setNegativeButton("否",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							mActivity.finish();
						}
					}).show();
		} else {
			String mclassname = AppUtils.getLauncherActivity(mActivity, Constants.IPLAT4M);
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setClassName(Constants.IPLAT4M, mclassname);
			// Passes this app's package name under the extra key "packageName".
			in.putExtra("packageName", mActivity.getPackageName());
			// NEW_TASK starts the target app in its own task.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(in);
			// Finishing right after the launch removes the calling activity from its task's back
			// stack.
			mActivity.finish();
		}
	}
	
}
