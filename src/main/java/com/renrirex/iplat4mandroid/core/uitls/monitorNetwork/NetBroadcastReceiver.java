/*
 * On connectivity-change broadcasts, asks NetUtil for the current network state and shows a toast
 * for Wi-Fi, mobile data or no connection; other actions are ignored.
 */
package com.renrirex.iplat4mandroid.core.uitls.monitorNetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * <p>功能描述: 监听网络</p>
 */

public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // Values other than 1, 0 and -1 fall through every branch and show no toast.
            int netWorkState = NetUtil.getNetWorkState(context);
            // 1: WIFI, 0: 移动网络, -1: 无网络
            if (netWorkState == 1) {
            	ToastUtils.showToastMsg("您正在使用WIFI浏览示例应用");
			} else if (netWorkState == 0) {
				ToastUtils.showToastMsg("您正在使用4G/3G浏览示例应用，请注意流量");
			} else if (netWorkState == -1) {
				ToastUtils.showToastMsg("当前没有网络");
			}
        }
    }
}
