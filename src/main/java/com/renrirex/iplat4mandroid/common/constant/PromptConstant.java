/*
 * Holds the user-facing prompt strings, together with integer network-type codes and lowercase APN
 * name strings. The Chinese comments above each prompt name the situation it reports. All members
 * are compile-time constants, so callers copy the values when they compile.
 */
package com.renrirex.iplat4mandroid.common.constant;

/**
 * 程序中的提示语常量定义
 * 
 */
public class PromptConstant {

	/**
	 * The codes 4, 5 and 6 tell the network kinds apart, and TYPE_NET_WORK_DISABLED uses 0; values
	 * 1 to 3 are not taken in this class, so a new code must not reuse an existing value.
	 */
	public static final int TYPE_CM_CU_WAP = 4;

	public static final int TYPE_CT_WAP = 5;

	public static final int TYPE_OTHER_NET = 6;

	public static final int TYPE_NET_WORK_DISABLED = 0;

	/**
	 * These APN names are kept in lowercase, so an exact equals comparison matches only lowercase
	 * input; mixed-case names need equalsIgnoreCase.
	 */
	public static final String CMWAP = "cmwap";

	public static final String WAP_3G = "3gwap";

	public static final String UNIWAP = "uniwap";

	public static final String CTWAP = "ctwap";

	// 软件的名字
	public final static String APP_NAME = "云桥办公";

	// 开发密码不正确
	public final static String DEVELOP_PWD_WRONG = "开发密码不正确!";
	
	// 用户名错误
	public final static String INVALID_USER = "用户名错误,请重新输入!";

	// 密码错误
	public final static String INVALID_PWD = "密码错误,请重新输入!";

	// 网络连接异常
	public final static String NETWORK_ERROR = "网络连接异常,请检查网络!";

	// 服务器异常
	public final static String SERVER_ERROR = "服务器异常!";

	// 用户名或密码错误
	public final static String INVALID_INFO = "用户名或密码错误";

	// 无系统登录权限
	public final static String NO_AUTH = "用户没有系统登录权限";

	// 用户未激活
	public final static String NOT_ACTIVED = "用户未激活";

	// 应用列表为空
	public final static String NO_APPS = "应用列表为空!";

	// 请求应用列表失败
	public final static String QUERY_APPS_FAILED = "请求应用列表失败!";

	// 检测不到服务端版本信息
	public final static String GETNEWVERSION_FAIL = "检测不到服务端版本信息!";

	// 设备绑定请求正在审核
	public final static String DEVBINDING_WAIT = "设备绑定请求正在审核!";

	// 设备绑定成功
	public final static String DEVBINDING_SUCCEED = "设备绑定成功";

	// 设备绑定失败
	public final static String DEVBINDING_FAILED = "设备绑定失败";

	// 绑定申请成功
	public final static String DEVBINDING_APPLY_SUCCEED = "绑定申请成功";

	// 绑定申请失败
	public final static String DEVBINDING_APPLY_FAILED = "绑定申请失败";

	// 设备绑定请求发送失败
	public final static String BINDING_REQUEST_FAIL = "设备绑定请求发送失败!";

	// 设备绑定请求发送成功
	public final static String BINDING_REQUEST_SUCESS = "设备绑定请求发送成功!";

	// 应用未安装
	public final static String DOWNLOAD_REQUEST = "应用未安装，是否下载安装?";

	// 设备未绑定
	public final static String BINDING_REQUEST = "设备未绑定，是否绑定?";

	// 正在检测服务状态,请稍候!
	public final static String CALL_CHECKSERVICE = "正在检测服务状态,请稍候";

	// 检测服务异常!
	public final static String CHECKSERVICE_ERROR = "检修服务异常!";
	
	// 检测服务超时!
	public final static String CHECKSERVICE_TIMEOUT = "检修服务超时!";

	// 两次密码不一致！
	public static final String UPDATEPWD_PWD_NOTCONSISTENT = "两次密码不一致!";

	// 原密码错误！
	public static final String UPDATEPWD_OLDPWD_WRONG = "原密码错误!";

	// 出现异常，请重新设置！
	public static final String UPDATEPWD_EXCEPTION = " 出现异常，请重新设置!";

	// 密码已修改成功
	public static final String UPDATEPWD_SUCCESS = "密码已修改成功!";
}
