/*
 * Integer status codes for login results and for calls to the Esb service. SUCCESS is 1 and every
 * other code is negative; setSync in CalendarSync treats -1, the FAILED value, as a failed reply.
 */
package com.renrirex.iplat4mandroid.common;

public class IPlat4MServiceStatus {
	//--<用户登录状态>-- 
	/**
	 * 用户名错误
	 */
	public static int INVALID_USER = -2;
	
	/**
	 * 密码错误
	 */
	public static int INVALID_PASSWORD = -5;
	
	/**
	 * 无登录权限
	 */
	public static final int NO_AUTH = -13;
	
	/**
	 * 用户未激活
	 */
	public static final int NOT_ACTIVED = -11;
	
	/**
	 * 用户名或密码错误
	 */
	public static final int INVALID_INFO = -12;

	/**
	 * <<调用esb服务的状态代码>>
	 */
	/**
	 * 调用Esb服务成功
	 */
	public static int SUCCESS = 1;
	
	/**
	 * 调用Esb服务失败
	 */
	public static int FAILED = -1;
	
	/**
	 * 调用Esb服务超时
	 */
	public static int TIMEOUT = -3;
	
	/**
	 * 调用Esb服务取消
	 */
	public static int CANCELLED = -4;
	
	/**
	 * 用户未认证
	 */
	public static int UNAUTHENTIFICATION = -6;
	
	/**
	 * 网络连接失败
	 */
	public static int NETWORK_ERROR = -7;
	
	/**
	 * 该用户设备被锁定
	 */
	public static int DEVICE_LOCKED = -8;
	
}
