/*
 * Holds the mutable settings and user session used when switching service setups. The login and
 * agent service addresses start from IPlat4MHelper defaults when an instance is created; the other
 * strings start empty and are filled through setters. getDefaultAgent reads the current login and
 * agent addresses into a new EiServiceAgent, so set them before calling it. IPlat4MLaunchManager
 * reads the app code and update URL from this object.
 */
package com.renrirex.iplat4mlibrary.login;

import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;

/**
 * 应用服务基础类库切换帮助类的配置类
 */
public class HelperConfig {

private static final String TAG = "HelperConfig";
	
	/**
	 * The default is read once per instance, at construction, so a later change to the
	 * IPlat4MHelper default does not reach existing configs.
	 */
	private String mLoginService = IPlat4MHelper.getLoginServiceDef();
	
	private String mAgentService = IPlat4MHelper.getAgentServiceDef();
	
	/**
	 * The string settings default to "" rather than null, so callers such as
	 * IPlat4MLaunchManager.launch can call trim() on them directly.
	 */
	private String mServiceMode = "";//服务模式
	
	private String mAgentServiceMBS = "";// 共用服务
	
	private String mLoginServiceMBS = "";// 登录服务

	private String mAgentType = "";// 应用类型
	
	private String mDebugModeUserId = "";//调试模式用户名
	
	private String mMbsAppCode = "";//调用应用编码
	
	private String mMbsUpdateUrl = "";//下载地址
	
	/**
	 * Stays null until setUserSession is called.
	 */
	private UserSession mUserSession;

	public String getMbsAppCode() {
		return mMbsAppCode;
	}

	public void setMbsAppCode(String mbsAppCode) {
		this.mMbsAppCode = mbsAppCode;
	}

	public String getMbsUpdateUrl() {
		return mMbsUpdateUrl;
	}

	public void setMbsUpdateUrl(String mbsUpdateUrl) {
		this.mMbsUpdateUrl = mbsUpdateUrl;
	}

	public String getDebugModeUserId() {
		return mDebugModeUserId;
	}

	public void setDebugModeUserId(String debugModeUserId) {
		this.mDebugModeUserId = debugModeUserId;
	}

	public String getAgentType() {
		return mAgentType;
	}

	public void setAgentType(String agentType) {
		this.mAgentType = agentType;
	}

	public String getLoginServiceMBS() {
		return mLoginServiceMBS;
	}

	public void setLoginServiceMBS(String loginServiceMBS) {
		this.mLoginServiceMBS = loginServiceMBS;
	}

	public String getAgentServiceMBS() {
		return mAgentServiceMBS;
	}

	public void setAgentServiceMBS(String agentServiceMBS) {
		this.mAgentServiceMBS = agentServiceMBS;
	}

	public String getServiceMode() {
		return mServiceMode;
	}

	public void setServiceMode(String serviceMode) {
		this.mServiceMode = serviceMode;
	}

	public UserSession getUserSession() {
		return mUserSession;
	}

	public void setUserSession(UserSession userSession) {
		this.mUserSession = userSession;
	}

	public String getLoginService() {
		return mLoginService;
	}

	public String getAgentService() {
		return mAgentService;
	}

	public void setLoginService(String loginService) {
		this.mLoginService = loginService;
	}

	public void setAgentService(String agentService) {
		this.mAgentService = agentService;
	}
	
	/**
	 * Builds a new agent on each call and copies the address values current at that moment, so a
	 * later setter call does not reach agents already returned.
	 */
	public EiServiceAgent getDefaultAgent() {
		EiServiceAgent agent = new EiServiceAgent();
		// Every agent gets the same fixed encryption key and vector, whatever the config fields
		// hold.
		agent.httpAgent.setEncryptKey("0123456789abcdef");
		agent.httpAgent.setEncryptVector("0123456789abcdef");
		Log.v(TAG, "mAgentService = "+mAgentService);
		agent.httpAgent.setAgentService(mAgentService);
		Log.v(TAG, "mLoginService = "+mLoginService);
		agent.httpAgent.setLoginService(mLoginService);
		return agent;
	}

}
