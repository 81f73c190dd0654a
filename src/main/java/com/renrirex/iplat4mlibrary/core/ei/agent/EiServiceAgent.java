package com.renrirex.iplat4mlibrary.core.ei.agent;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

/**
 * 
 * 服务agent， 为了统一服务调用接口，提供的调用代理
 */
public class EiServiceAgent {
	@SuppressWarnings({ "rawtypes"})
	private AbstractEiServiceAgent callAgent;
	public EiHttpAgent httpAgent = null;

	public EiServiceAgent() {
		//等于初始化http 代理
		httpAgent = new EiHttpAgent();
	}

	/**
	 * 异步调用<br>
	 * 	info为EiInfo, 异步调用，直接回调 S为JSONObject，异步调用直接回调 
	 *  参数说明：list:返回结果，仅Call回调中返回结果为list。其它不提供
	 * @param info
	 * @param callBack
	 * @param serviceName
	 */
	@SuppressWarnings({ "unchecked"})
	public void callService(Object info, Object callBack,
			String serviceName) {
		callAgent = AgentMap.getClazz().get(info.getClass().getName());
		
		callAgent.setHttpAgent(httpAgent);
		callAgent.callService(info, callBack, serviceName);
	}

	/**
	 * 异步调用zone服务地址<br>
	 * 	info为EiInfo, 异步调用，直接回调 S为JSONObject，异步调用直接回调 
	 *  参数说明：list:返回结果，仅Call回调中返回结果为list。其它不提供
	 */
	@SuppressWarnings({ "unchecked"})
	public void callZoneService(String url, Object info, Object callBack,
								  String serviceName) {
		callAgent = AgentMap.getClazz().get(info.getClass().getName());

		callAgent.setHttpAgent(httpAgent);
		callAgent.callZoneService(url, info, callBack, serviceName);
	}
	
	/**
	 * 简化版本的接口，只需要知道返回的数据：
	 * 例如：
	 *   EiInfo info = new EiInfo();
	 *   info.setServiceName("XXXXXX");
	 *   info.set(....);
	 *   info.set(....);
	 *   
	 *   EiInfo info2 = (EiInfo)serviceAgent.callSync(info);
	 *   则直接可以用返回的数据info2来获取。
	 * @param info
	 * @return
	 */
	@SuppressWarnings({ "unchecked"})
	public  Object callSync(Object info) {
		initalAgent(info);
		return callAgent.callSync(info);
	}
	
	
	/**
	 * 执行任务前，初始化agent
	 * @param info
	 */
	@SuppressWarnings({ "unchecked"})
	private void initalAgent(Object info) {
		callAgent = AgentMap.getClazz().get(info.getClass().getName());
		callAgent.setHttpAgent(httpAgent);
	}

	/**
	 * 简化版本的接口，只需要知道返回的数据：
	 *   EiInfo info = serviceAgent.login(logininfo);
	 *   则直接可以用返回的数据info到获取。
	 * @param info
	 * @return
	 */
	public EiInfo login(EiInfo info) {
		initalAgent(info);
		return callAgent.login(info);
	}
	

	/**
	 * 异步登录
	 * @param t
	 * @param callBack
	 * @param serviceName
	 */
	@SuppressWarnings({ "unchecked"})
	public void loginAsyn(Object t, Object callBack,
							  String serviceName) {
		callAgent = (AbstractEiServiceAgent<EiInfo>) AgentMap.getClazz().get(((EiInfo)t).getClass().getName());
		callAgent.setHttpAgent(httpAgent);
		callAgent.loginAsyn((EiInfo)t, callBack, serviceName);
	}

}
