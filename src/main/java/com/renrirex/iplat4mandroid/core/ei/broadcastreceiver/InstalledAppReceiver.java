/*
 * Keeps the shared installed-app list (held statically by ExitApplication) in step with package
 * install, update and uninstall broadcasts. On removal it deletes the matching entry, moves it to
 * the new-app list and records its package name and former index. A later replace broadcast for
 * that same name moves the entry, which the install branch appended to the end, back to the
 * recorded index. When the sorting screen exists, the sort list gets the same change, and the
 * installed-app cache is rewritten while logged in. The fields carry state from a removal to its
 * replace, so this works only when one receiver instance gets both broadcasts.
 */
package com.renrirex.iplat4mandroid.core.ei.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.prefmanager.InstalledAppPrefManager;
import com.renrirex.iplat4mandroid.ui.view.AppSortingActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * 应用安装、替换、卸载监听器
 * */
public class InstalledAppReceiver extends BroadcastReceiver {
	private static final String TAG = InstalledAppReceiver.class.getSimpleName();
	/**
	 * Empty means no removal is waiting for its replace; set in the remove branch and cleared once
	 * the replace is handled.
	 */
	private String changedPackageName = "";//当前被替换、卸载包名
	private int newPackagePos;//被替换应用在新的应用列表中的位置
	private int oldPackagePos;//在旧应用列表中被替换、卸载应用的位置

	@Override
	public void onReceive(Context context, Intent rcvIntent) {
		Log.v(TAG, "onReceive...............................");
		//获取应用包名
		String packageName = rcvIntent.getData().getSchemeSpecificPart();
		//替换
		if (rcvIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			Log.v(TAG, "替换了 : " + packageName);
			//与之前卸载的应用包名相同时
			if (packageName.equalsIgnoreCase(changedPackageName)) {
				//新应用位置为当前应用列表结尾
				newPackagePos = ExitApplication.getInstalledAppList().size() - 1;
				//替换后应用列表中的位置有变化时
				if(newPackagePos > oldPackagePos) {
					//应用自定义排序后替换，已安装应用列表与自定义排序列表都需要更改
					if(AppSortingActivity.isThisActivityCreated) {
						// Both lists are swapped at the same indices, so this relies on the sort
						// list having the installed list's order and length.
						for(int i = newPackagePos; i > oldPackagePos; i--) {
							Collections.swap(ExitApplication.getInstalledAppList(), i, i - 1);
							Collections.swap(ExitApplication.getAppSortingList(), i, i - 1);
						}
					} 
					//未处于自定义排序界面，已安装应用列表需要更改
					else {
						for(int i = newPackagePos; i > oldPackagePos; i--) {
							Collections.swap(ExitApplication.getInstalledAppList(), i, i - 1);
						}
					}
				}
				
				//更新到安装应用缓存
				if(ExitApplication.isMBSLoggedin) {
					InstalledAppPrefManager.getInstance(context).cacheInstalledApps();
				}
				
				// Clearing it means a later replace broadcast for this package, with no new
				// removal before it, leaves the list order as it is.
				changedPackageName = "";
				
			}

		}
		//安装
		else if (rcvIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {    
			Log.v(TAG, "安装了 : " + packageName);
			//追加到安装应用列表中
			Map<String, Object> addingApp = ExitApplication.addNativeApp2InstalledAppList(packageName);
			//应用处于自定义排序界面时，自定义排序列表也需增加应用
			if(AppSortingActivity.isThisActivityCreated && addingApp != null) {
				ExitApplication.addInstalledSortingApp(addingApp);
			}
			//更新安装应用缓存
			if(ExitApplication.isMBSLoggedin) {
				InstalledAppPrefManager.getInstance(context).cacheInstalledApps();
			}

		}
		//卸载
		else if (rcvIntent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Log.v(TAG, "卸载了 : " + packageName);
			Iterator<Map> appIterator = ExitApplication.getInstalledAppList().iterator();
			Map removedApp = null;
			// Counts the entries passed before the match; if nothing matches it ends at the list
			// size and changedPackageName stays unchanged.
			oldPackagePos = 0;
			while(appIterator.hasNext()) {
				removedApp = appIterator.next();
				if(((String)removedApp.get("appCode")).equalsIgnoreCase(packageName)) {
					Log.v(TAG, "从已安装应用列表中删除：" + packageName);
					changedPackageName = packageName;
					ExitApplication.addNativeApp2NewAppList(removedApp);
					//被卸载应用处于排序界面，那么自定义已排序列表也应该删除该应用
					if(AppSortingActivity.isThisActivityCreated) {
						ExitApplication.removeInstalledSortingApp(removedApp);
					}
					// Removing through the iterator avoids a ConcurrentModificationException, and
					// the break stops before oldPackagePos is incremented, so it keeps the removed
					// entry's index.
					appIterator.remove();
					break;
				}
				oldPackagePos++;
			}
			//更新安装应用缓存列表
			if(ExitApplication.isMBSLoggedin) {
				InstalledAppPrefManager.getInstance(context).cacheInstalledApps();
			}
			
			Log.v(TAG, "目前已安装应用列表包含应用数量： " + ExitApplication.getInstalledAppList().size());
		}
	}

}
