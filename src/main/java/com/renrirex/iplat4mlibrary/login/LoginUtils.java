/*
 * Builds the EiInfo sent at login from the user's credentials plus device, OS, network, memory and
 * app version details. Two helpers supply the total memory, read from /proc/meminfo, and the
 * installed app's version name.
 */
package com.renrirex.iplat4mlibrary.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 登录工具类
 */
public class LoginUtils {

	private static final String TAG = "LoginUtils";
	
	/**
	 * eiinfo格式的用户登陆信息.
	 * 
	 * @return 用户登陆信息.
	 */
	public static EiInfo getLoginInfo(Context context, IPlat4MUserInfo userInfo) {
		EiInfo info = new EiInfo();
		info.set("parameter_userid", userInfo.getUserName());
		info.set("parameter_password", userInfo.getUserPwd());
		
		//新的终端手机信息
		String deviceid = TelUtils.getDeviceIdOrUUID(context);
		// The same device id is stored under two keys.
		info.set("parameter_deviceid", deviceid);
		info.set("parameter_globaldeviceid", deviceid);

		//设备信息
		String osinfo = Constants.PARAMETER_OS + ";" + Build.MANUFACTURER + ";" + Build.MODEL;
		info.set("os", osinfo);//操作系统，包含品牌和型号
		// Joins the OS release and app version, so release "10" with version "2.1" gives "10-2.1".
		String osVersion = Build.VERSION.RELEASE + "-" + getAppVersionName(context);
		info.set("osVersion", osVersion);//版本号
		info.set("network", NetWorkUtil.getNetworkType(IPlat4MHelper.getConnMgr()));
		info.set("cpu", Build.CPU_ABI);
		// Sent as a string holding the kB figure that getTotalMemery returns.
		info.set("memery", Long.toString(getTotalMemery()));
		info.set("deviceBrand", Build.BRAND);
		info.set("maker", Build.MANUFACTURER);
		info.set("model", Build.MODEL);
		info.set("mac", Constants.PARAMETER_MAC);
		info.set("resolution1", Constants.WIDTH);
		info.set("resolution2", Constants.HEIGHT);
		
		//特别参数
		info.set("parameter_clienttypeid", Constants.PARAMETER_CLIENTTYPEID);
		info.set("parameter_clienidtversion", getAppVersionName(context));
		// Uses Constants.IPLAT4M, so it reflects any app code that IPlat4MLaunchManager.launch has
		// already set.
		info.set("appcode",  Constants.IPLAT4M);
		
		Log.v("DEVICE_INFO", info.toString());
		
		return info;
	}
	
	/**
	 * 获取系统总内存
	 * 
	 * @return 系统总内存
	 */
	public static long getTotalMemery() {
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2 = null;
		BufferedReader localBufferedReader = null;
		try {
			// The 8-character buffer only sizes internal reads; readLine still returns the whole
			// first line.
			localBufferedReader = new BufferedReader(new FileReader(str1), 8);
			String line = localBufferedReader.readLine();
			if (line != null) {
				str2 = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (localBufferedReader != null) {
					localBufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 获得系统总内存
		return Integer.parseInt(str2.substring(str2.indexOf(':') + 1,str2.indexOf('k')).trim());
	}
	
	/**
	 * 获取版本号名称
	 * 
	 * @param context
	 */
	public static String getAppVersionName(Context context) {
		// Stays "" when the package lookup throws NameNotFoundException.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
}
