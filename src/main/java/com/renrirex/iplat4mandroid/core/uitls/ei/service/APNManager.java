/*
 * Classifies the given activity's active connection as none, Wi-Fi, or mobile. Mobile WAP access
 * points are told apart from direct net access by the prefix of the access point name.
 */
package com.renrirex.iplat4mandroid.core.uitls.ei.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 判断当前接入点类型；电信 WAP（CTWAP）接入时登录页提示切换网络
 */
public class APNManager {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_NET = 2;
    public static final int TYPE_CM_CU_WAP = 4;
    public static final int TYPE_CT_WAP = 5;

    private final Activity mActivity;

    public APNManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * @return 0 无网络，1 WIFI，2 移动 NET 接入，4 移动/联通 WAP，5 电信 WAP
     */
    public int checkNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // For mobile networks the extra info holds the access point name. It is lowercased with
        // Locale.US so the prefix checks don't depend on the device locale; for example "CTWAP"
        // gives 5, and an unmatched name gives 2.
        String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase(Locale.US);
        if (apn.startsWith("ctwap")) {
            return TYPE_CT_WAP;
        }
        if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
            return TYPE_CM_CU_WAP;
        }
        return TYPE_NET;
    }
}
