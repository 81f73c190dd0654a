/*
 * Reads the app's manifest meta-data once, in the constructor, and serves it as strings. getConfig
 * looks a key up in that Bundle, and getDefaultAgent builds an EiServiceAgent whose agent and
 * login service addresses come from two of those keys. If the package lookup fails or the manifest
 * has no meta-data, the Bundle is empty and every key reads as "".
 */
package com.renrirex.iplat4mlibrary.login;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;

/**
 * 旧版启动配置：从应用清单 &lt;application&gt; 的 meta-data 读取
 * MbsAppCode、MbsUpdateUrl、ServiceMode、MbsHttpURLString[MBS]、MbsHttpsURLString[MBS]、AgentType，没有时为 ""。
 */
public class AppConfig {
	private static final String TAG = AppConfig.class.getSimpleName();
	private Bundle metaData;

	public AppConfig(Activity activity) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			metaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
		if (metaData == null) {
			metaData = new Bundle();
		}
	}

	public String getConfig(String key) {
		Object value = metaData.get(key);
		// Non-string meta-data values come back through toString, so an integer 3 declared in the
		// manifest reads as "3".
		return value == null ? "" : value.toString();
	}

	/**
	 * @return 默认密钥/向量、按 MbsHttpURLString（代理）与 MbsHttpsURLString（登录）配置的服务代理
	 */
	public EiServiceAgent getDefaultAgent() {
		EiServiceAgent agent = new EiServiceAgent();
		agent.httpAgent.setEncryptKey("0123456789abcdef");
		agent.httpAgent.setEncryptVector("0123456789abcdef");
		agent.httpAgent.setAgentService(getConfig("MbsHttpURLString"));
		agent.httpAgent.setLoginService(getConfig("MbsHttpsURLString"));
		return agent;
	}
}
