/*
 * Gathers configuration helpers for an Android client: reading string resources, loading a remote
 * properties file into an EiInfo, comparing version strings and resolving service endpoint URLs.
 * Every endpoint getter first calls getCurrentServiceURL, which reads a host saved under key URL
 * in the CURRENT_SERVICE_CONFIG preferences. When that value is non-blank, the getter builds an
 * http URL from it; otherwise it falls back to a string resource through getConfiguration or to a
 * URL the caller supplies. getProperties reports its outcome through the EiInfo status, 0 on
 * success and -1 on failure, with a message set in each case.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class ConfigUtil {
	private static final String TAG = "ConfigUtil";

	/**
	 * Returns the resource text for aResId, or the empty initial value when the resource is
	 * missing or anything else is thrown.
	 */
	public static String getConfiguration(Context context, int aResId) {
		String agentService = "";
		try {
			try {
				agentService = context.getResources().getText(aResId)
						.toString();
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Throwable e) {
		}
		return agentService;
	}

	public static EiInfo getProperties(String urlString) {
		EiInfo info = new EiInfo();
		// Status starts at -1 so each early return reports failure; only a fully parsed file sets
		// it to 0.
		info.setStatus(-1);
		URL fileURL;
		try {
			fileURL = new URL(urlString);
		} catch (MalformedURLException e1) {
			Log.e(TAG, "错误的URL格式\t" + e1.getMessage());
			info.setStatus(-1);
			info.setMsg("错误的URL格式!");
			return info;
		}
		InputStream inputstream;
		HttpURLConnection conncetion = null;
		try {
			conncetion = (HttpURLConnection) fileURL
					.openConnection();
			conncetion.setRequestMethod("GET");
			// The read timeout of 2 s and the connect timeout of 5 s bound how long the calling
			// thread can block here.
			conncetion.setReadTimeout(2 * 1000);
			conncetion.setConnectTimeout(5 * 1000);
			conncetion.setDoOutput(true);
			Date startTime = new Date();
			Log.e("URL", "开始连接...\t" + startTime.toGMTString());
			conncetion.connect();
			Date end = new Date();
			Log.e("URL", "结束连接...\t" + end.toGMTString());
			// Only HTTP 200 goes on to reading; any other code disconnects and returns the failure
			// info.
			if (conncetion.getResponseCode() == 200) {
				inputstream = conncetion.getInputStream();
				Date downloadTime = new Date();
				Log.e("URL", "结束下载..\t" + downloadTime.toGMTString());
			} else {
				Log.e(TAG, "网络连接异常\t");
				conncetion.disconnect();
				info.setStatus(-1);
				info.setMsg("网络连接异常!");
				return info;
			}
		} catch (Exception e) {
			Log.e(TAG, "网络连接异常\t" + e.getMessage());
			// The connection is still null if openConnection itself threw, hence the check before
			// disconnecting.
			if (conncetion != null) {
				conncetion.disconnect();
			}
			info.setStatus(-1);
			info.setMsg("网络连接异常!");
			return info;
		}
		try {
			Properties p = new Properties();
			p.load(inputstream);
			Enumeration<Object> enu = p.keys();
			// Each property key and value is copied into the EiInfo as a string entry; a file with
			// no entries still counts as success.
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				String value = (String) p.get(key);
				info.set(key, value);
			}
			info.setStatus(0);
			info.setMsg("读取文件成功!");
		} catch (Exception e) {
			Log.e(TAG, "读取Properties文件出错\t" + e.getMessage());
			info.setStatus(-1);
			info.setMsg("读取Properties文件出错!");
		} finally {
			// The stream and connection are released whether parsing succeeded or failed, and an
			// error while closing is ignored.
			try {
				inputstream.close();
			} catch (IOException e) {
			}
			conncetion.disconnect();
		}
		return info;
	}

	// 比较版本号（逐段比较首字符）
	// 返回值：1——str1较大；-4——str1较小；-5——未分出大小；-1——str1为null；-2——str2为null
	public static int versionCompare(String str1, String str2) {
		// Only str1 loses a leading v or V, and each dotted segment is compared by its first
		// character alone, over the shorter segment count. For example, "V2.3" against "2.1" finds
		// '2' equal to '2', then '3' minus '1' is positive, so it returns 1; "1.2" against "1.2.5"
		// runs out after two equal segments and returns -5.
		if (str1 == null) {
			return -1;
		} else if (str2 == null) {
			return -2;
		}
		if (str1.charAt(0) == 'v' || str1.charAt(0) == 'V') {
			str1 = str1.substring(1);
		}
		String[] strLeft = str1.split("\\.");
		String[] strRight = str2.split("\\.");

		int size = 0;
		if (strLeft.length > strRight.length) {
			size = strRight.length;
		} else {
			size = strLeft.length;
		}
		int c = 0;
		for (int i = 0; i < size; i++) {
			c = (int) strLeft[i].charAt(0) - (int) strRight[i].charAt(0);
			if (c > 0)
				return 1;
			else if (c < 0)
				return -4;
		}
		return -5;
	}

	public static String getTag(Class c) {
		// A null class maps to an empty tag instead of throwing.
		return c == null ? "" : c.getName();
	}

	public static String getCurrentServiceURL(Context context) {
		String currentServiceURL = "";
		// Mode 0 is Context.MODE_PRIVATE; a missing URL entry yields the empty default, which the
		// service getters treat as unset.
		SharedPreferences settings = context.getSharedPreferences(
				"CURRENT_SERVICE_CONFIG", 0);
		currentServiceURL = settings.getString("URL", currentServiceURL);
		return currentServiceURL;
	}

	public static String getCurrentLoginService(Context context, int aResId) {
		String loginService;
		String currentServiceURL = getCurrentServiceURL(context);
		if (currentServiceURL.trim().length() != 0) {
			loginService = "http://" + currentServiceURL
					+ "/iPlatMBS/LoginService";
		} else {
			loginService = getConfiguration(context, aResId);

		}
		return loginService;
	}

	public static String getCurrentAgentService(Context context, int aResId) {
		String agentService;
		String currentServiceURL = getCurrentServiceURL(context);
		if (currentServiceURL.trim().length() != 0) {
			agentService = "http://" + currentServiceURL
					+ "/iPlatMBS/AgentService";
		} else {
			agentService = getConfiguration(context, aResId);
		}
		return agentService;
	}

	/**
	 * Same rule as the other getters, but for the check servlet under the iPlatMBS-B path; the
	 * Activity is used as its Context.
	 */
	public static String getCurrentCheckService(Activity activity, int aResId) {
		String checkService;
		String currentServiceURL = getCurrentServiceURL(activity);
		if (currentServiceURL.trim().length() != 0) {
			checkService = "http://" + currentServiceURL
					+ "/iPlatMBS-B/ServiceCheckServlet";
		} else {
			checkService = getConfiguration(activity, aResId);
		}
		return checkService;
	}

	/**
	 * The String overloads mirror the resource ones, returning the given URL unchanged when
	 * nothing is stored, so a null argument comes back as null.
	 */
	public static String getCurrentLoginService(Context context,
			String LoginServiceUrl) {
		String loginService;
		String currentServiceURL = getCurrentServiceURL(context);
		if (currentServiceURL.trim().length() != 0) {
			loginService = "http://" + currentServiceURL
					+ "/iPlatMBS/LoginService";
		} else {
			loginService = LoginServiceUrl;
		}
		return loginService;
	}

	public static String getCurrentAgentService(Context context,
			String AgentServiceUrl) {
		String agentService;
		String currentServiceURL = getCurrentServiceURL(context);
		if (currentServiceURL.trim().length() != 0) {
			agentService = "http://" + currentServiceURL
					+ "/iPlatMBS/AgentService";
		} else {
			agentService = AgentServiceUrl;
		}
		return agentService;
	}

	public static String getCurrentCheckService(Context context,
			String CheckServiceUrl) {
		String checkService;
		String currentServiceURL = getCurrentServiceURL(context);
		if (currentServiceURL.trim().length() != 0) {
			checkService = "http://" + currentServiceURL
					+ "/iPlatMBS-B/ServiceCheckServlet";
		} else {
			checkService = CheckServiceUrl;
		}
		return checkService;
	}

}
