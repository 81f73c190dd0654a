/*
 * Hands the user off to the workspace app. launch first lets non-blank AppConfig values override
 * the static Constants.IPLAT4M package name and APK URL; these stay changed for later readers such
 * as StartUpHelper.restartIPLAT4M. loadFromMBS then asks PackageManager for that package's launch
 * intent. If there is none, it shows a dialog offering to open the APK URL or to finish the
 * current activity. If there is one, it starts the app in a new task with the caller's
 * "packageName" extra and finishes the current activity.
 */
package com.renrirex.iplat4mandroid.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;

/**
 * 
 * 功能描述：riapp登录管理类,负责检测手机是否有iPlat4M。没有则下载iPlat4M，否则
 * 转入基座程序，基座程序则显示基座登录界面
 * 理想状态：用户已经预先安装了iPlat4M工作区。
 * 具体描述：转入基座程序，同时将相关参数通过intent传入
 *
 */
public class LaunchManager {

	private final String TAG = LaunchManager.class.getSimpleName();
	private Activity activity = null;
	/**
	 * Built from the same activity passed to the constructor, so config lookups use that
	 * activity's context.
	 */
	private AppConfig appConfig = null;
	
	/**
	 * 
	 * 功能描述 构造函数
	 * 
	 */
	public LaunchManager(Activity act) {
		this.activity = act;
		this.appConfig = new AppConfig(act);
	}
	
	/**
	 * 
	 * 功能描述 转入基座程序
	 * 
	 */
	public void launch() {
		// A value that is blank after trimming leaves the existing constant in place.
		if (getMBSAppCode().trim().length() > 0) {
			Constants.IPLAT4M = getMBSAppCode();
		}
		if (getMBSUpdateURL().trim().length() > 0) {
			Constants.IPLAT4M_APKURL = getMBSUpdateURL();
		}
		loadFromMBS(); // 从mbs服务器加载基座
	}
	
	private String getMBSAppCode() {
		String appCode = appConfig.getConfig("MbsAppCode");
		return appCode;
	}
	
	private String getMBSUpdateURL() {
		String updateURL = appConfig.getConfig("MbsUpdateUrl");
		return updateURL;
	}
	
	/**
	 * 从MBS(Mobile Business Service)服务加载iPlat4M_AndorudSmartwork
	 */
	private void loadFromMBS() {
		Log.v(TAG, "loadFromMBS()");
		PackageManager pkm = this.activity.getPackageManager();
		// Null when the package is not installed or has no launcher entry, which selects the
		// download dialog.
		Intent i = pkm.getLaunchIntentForPackage(Constants.IPLAT4M);
		if (i == null) {
			/**
			 * 未安装iPlat4M，提示安装工作区程序
			 */
			String appName = this.activity.getApplicationInfo().loadLabel(this.activity.getPackageManager()).toString();
			Drawable icon = this.activity.getApplicationInfo().loadIcon(this.activity.getPackageManager());
			new AlertDialog.Builder(this.activity).setTitle(appName).setIcon(icon).setMessage("基座程序未安装，是否下载基座程序?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the URL with whatever app handles ACTION_VIEW for it; the
							// current activity stays open.
							Intent itStartHomePad = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.IPLAT4M_APKURL));
							activity.startActivity(itStartHomePad);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining closes the dialog and finishes the current activity.
							dialog.cancel();
							activity.finish();
						}
					}).show();
		} else {
			Log.v(TAG, "loadFromMBS() : launch iPlat4M_AndroidSmartwork");
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setAction(Intent.ACTION_MAIN);
	        // setFlags replaces any flags already on the launch intent with NEW_TASK alone.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Forwards the caller's extra, which is null when the caller's intent did not carry
	        // it.
	        i.putExtra("packageName", this.activity.getIntent().getCharSequenceExtra("packageName"));
			Log.v(TAG, "启动基座的应用包名： " + this.activity.getIntent().getCharSequenceExtra("packageName"));
			this.activity.startActivity(i);
			// Finishing after the handoff removes the current activity from the back stack.
			this.activity.finish();
		}
	}
}
