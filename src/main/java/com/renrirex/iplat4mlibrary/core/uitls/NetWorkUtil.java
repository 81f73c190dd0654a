/*
 * Static checks of network state through the system ConnectivityManager, returning false or an
 * empty string when there is no active network.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 网络连接是否可用
	 */
	public static boolean chkConnection(Activity activity) {
		// Goes through the application context so the service lookup does not depend on the
		// activity.
		ConnectivityManager connMgr = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (connMgr.getActiveNetworkInfo() != null) {
			return connMgr.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Returns true as soon as any network, active or not, reports CONNECTED; false when the
	 * service or its list is null.
	 */
	public static boolean isNetWorkAvailable(Activity activity) {
		boolean flag = false;

		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						return flag;
					}
				}
			}
		}
		return flag;
	}

	public static boolean createCMNETAPN(Activity activity) {
		return true;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Activity activity) {
		// Gives the active network's type name, such as "WIFI" or "MOBILE"; the three overloads
		// differ only in where the ConnectivityManager comes from.
		ConnectivityManager conn = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null && conn.getActiveNetworkInfo() != null) {
			return conn.getActiveNetworkInfo().getTypeName();
		} else {
			return "";
		}

	}

	public static String getNetworkType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null && conn.getActiveNetworkInfo() != null) {
			return conn.getActiveNetworkInfo().getTypeName();
		} else {
			return "";
		}

	}

	public static String getNetworkType(ConnectivityManager conn) {
		if (conn != null && conn.getActiveNetworkInfo() != null) {
			return conn.getActiveNetworkInfo().getTypeName();
		} else {
			return "";
		}
	}
	
	/*
     * 判断是否有可以用的网络
     */
    public static boolean isNetworkAvailable(Context ctx){
        // Any exception, including a null manager, is caught and leaves the result false.
        boolean isConnected = false;
        try{
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Requires the active network to be connected, not merely available as chkConnection
            // checks.
            if(activeNetwork!=null && activeNetwork.isConnected())
            {
                isConnected = true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return isConnected;
    }

}
