/*
 * Hands the user off to a separately installed app whose package name is held in
 * Constants.IPLAT4M. launch() first lets the AppConfig entries MbsAppCode and MbsUpdateUrl
 * overwrite the static Constants fields, so the lookup and the download link both read those
 * shared values. If no launch intent exists, a dialog offers to open the download URL or to close
 * this activity. Otherwise the other app starts in a new task and this activity finishes.
 */
package com.renrirex.iplat4mlibrary.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.renrirex.iplat4mlibrary.common.constant.Constants;

/**
 * 动态间件启动
 */
public class LaunchManager {

	private final String TAG = LaunchManager.class.getSimpleName();
	
	private Activity activity = null;
	private AppConfig appConfig = null;
	
	public LaunchManager(Activity act) {
		this.activity = act;
		this.appConfig = new AppConfig(act);
	}

	public void launch(){
		// Blank config values keep the existing Constants values, and only non-empty entries
		// replace them.
		if (getMBSAppCode().trim().length() > 0) {
			Constants.IPLAT4M = getMBSAppCode();
		}
		if (getMBSUpdateURL().trim().length() > 0) {
			Constants.IPLAT4M_APKURL = getMBSUpdateURL();
		}
		loadFromMBS();
	}

	private String getMBSAppCode() {
		String appCode = appConfig.getConfig("MbsAppCode");
		return appCode;
	}

	private String getMBSUpdateURL() {
		String updateURL = appConfig.getConfig("MbsUpdateUrl");
		return updateURL;
	}

	private void loadFromMBS() {
		Log.v(TAG, "loadFromMBS()");
		PackageManager pkm = activity.getPackageManager();
		Intent i = pkm.getLaunchIntentForPackage(Constants.IPLAT4M);
		// A null launch intent means no app with that package is installed, or it has no launcher
		// entry.
		if (i == null) {
			String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
			Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());

			new AlertDialog.Builder(activity).setTitle(appName)
					.setIcon(icon).setMessage("基座程序未安装，是否下载基座程序?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the download URL with ACTION_VIEW, and this activity is not
							// finished here.
							Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri.parse(Constants.IPLAT4M_APKURL));
							activity.startActivity(downloadIntent);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					activity.finish();
				}
			}).show();
		} else {
			Log.v(TAG, "loadFromMBS() : launch iPlat4M_AndroidSmartwork");

			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setAction(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Passes along the packageName extra this activity received, unchanged, which is null
			// if it was absent.
			i.putExtra("packageName", activity.getIntent().getCharSequenceExtra("packageName"));
			Log.v(TAG, "启动基座的应用包名： " + activity.getIntent().getCharSequenceExtra("packageName"));
			activity.startActivity(i);
			activity.finish();
		}
	}
}
