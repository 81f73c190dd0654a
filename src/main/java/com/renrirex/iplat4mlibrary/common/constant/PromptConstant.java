package com.renrirex.iplat4mlibrary.common.constant;

/**
 * 提示信息定义
 */
public class PromptConstant {
	/**
	 * 应用名称
	 */
	public final static String APP_NAME = "示例应用";

	/**
	 * 无网络
	 */
	public final static int TYPE_NET_WORK_DISABLED = 0;
	/**
	 * CM、CU wap
	 */
	public final static int TYPE_CM_CU_WAP = 4;
	/**
	 * CT wap
	 */
	public final static int TYPE_CT_WAP = 5;
	/**
	 * 其他网络
	 */
	public final static int TYPE_OTHER_NET = 6;
	/**
	 * 无效用户
	 */
	public static final String INVALID_USER = "用户名错误,请重新输入!";
	/**
	 * 无效密码
	 */
	public static final String INVALID_PWD = "密码错误,请重新输入!";
	/**
	 * 用户未激活
	 */
	public static final String NOT_ACTIVED = "用户未激活";
	/**
	 * 无效的用户信息
	 */
	public static final String INVALID_INFO = "用户名或密码错误";
	/**
	 * 无平台登陆权限
	 */
	public static final String NO_AUTH = "用户没有系统登录权限";
	/**
	 * 网络连接异常，请检查网络
	 */
	public static final String NETWORK_ERROR = "网络连接异常,请检查网络!";
	/**
	 * 服务暂时无法访问，请稍后再试
	 */
	public static final String SERVER_ERROR = "服务暂时无法访问,请稍后再试";
	/**
	 * 设备未绑定，是否绑定?
	 */
	public static final String BINDING_REQUEST = "设备未绑定，是否绑定?";
	/**
	 * 设备绑定请求发送成功!
	 */
	public static final String BINDING_REQUEST_SUCESS = "设备绑定请求发送成功!";
	/**
	 * 设备绑定请求发送失败!
	 */
	public static final String BINDING_REQUEST_FAIL = "设备绑定请求发送失败!";
	/**
	 * 应用未安装，是否下载安装?
	 */
	public static final String DOWNLOAD_REQUEST = "应用未安装，是否下载安装?";
	/**
	 * 调用代理服务: 正在检测服务状态,请稍候
	 */
	public static final String CALL_CHECKSERVICE = "正在检测服务状态,请稍候";
	/**
	 * 检修服务: 异常!
	 */
	public static final String CHECKSERVICE_ERROR = "检修服务异常!";
	/**
	 * 检修服务: 超时!
	 */
	public static final String CHECKSERVICE_TIMEOUT = "检修服务超时!";
	/**
	 * 设备绑定失败
	 */
	public static final String DEVBINDING_FAILED = "设备绑定失败";
	/**
	 * 设备绑定成功
	 */
	public static final String DEVBINDING_SUCCEED = "设备绑定成功";
	/**
	 * 绑定申请失败
	 */
	public static final String DEVBINDING_APPLY_FAILED = "绑定申请失败";
	/**
	 * 绑定申请成功
	 */
	public static final String DEVBINDING_APPLY_SUCCEED = "绑定申请成功";
	/**
	 * 设备绑定请求正在审核!
	 */
	public static final String DEVBINDING_WAIT = "设备绑定请求正在审核!";
	/**
	 * 应用列表为空
	 */
	public static final String NO_APPS = "应用列表为空!";
	/**
	 * 请求应用列表失败
	 */
	public static final String QUERY_APPS_FAILED = "请求应用列表失败!";
	/**
	 * 开发密码不正确
	 */
	public static final String DEVELOP_PWD_WRONG = "开发密码不正确!";
	/**
	 * 原密码错误
	 */
	public static final String UPDATEPWD_OLDPWD_WRONG = "原密码错误!";
	/**
	 * 两次密码不一致
	 */
	public static final String UPDATEPWD_PWD_NOTCONSISTENT = "两次密码不一致!";
	/**
	 * 修改密码出现异常，请重新设置
	 */
	public static final String UPDATEPWD_EXCEPTION = " 出现异常，请重新设置!";
	/**
	 * 密码已修改成功
	 */
	public static final String UPDATEPWD_SUCCESS = "密码已修改成功!";
	/**
	 * 最新版本信息获取失败
	 */
	public static final String GETNEWVERSION_FAIL = "检测不到服务端版本信息!";
	/**
	 * CALL AGENT FAILED:调用代理失败
	 */
	public static final int CALL_AGENT_FAILED = -1;

	/**
	 * UNIWAP 接入点
	 */
	public static final String UNIWAP = "uniwap";
	/**
	 * CMWAP 接入点
	 */
	public static final String CMWAP = "cmwap";
	/**
	 * CTWAP 接入点
	 */
	public static final String CTWAP = "ctwap";
	/**
	 * 3G WAP 通用接入点
	 */
	public static final String WAP_3G = "3gwap";

}
