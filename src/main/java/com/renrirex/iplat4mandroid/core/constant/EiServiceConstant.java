package com.renrirex.iplat4mandroid.core.constant;

/**
 * Description:Ei服务的常量定义
 */
public class EiServiceConstant {
	/**
	 * 方法约定参数：返回数据类型参数名称
	 */
	public static final String PARAMETER_METHODRETURNBYTES = "parameter_methodreturnbytes";
	/**
	 * 方法约定参数：将返回数据以byte数组的方式返回
	 */
	public static final String RETURNBYTES = "returnbytes";
	
	/**
	 * 方法约定参数：返回结果参数
	 */
	public static final String PARAMETER_RESULT = "parameter_result";
	
	/**
	 * 方法约定参数：请求是否压缩参数
	 */
	public static final String PARAMETER_COMPRESSDATA = "parameter_compressdata";
	
	/**
	 * 方法约定参数：请求是否以密文形式发送参数
	 */
	public static final String PARAMETER_ENCRYPTDATA = "parameter_encryptdata";
	
	/**
	 * 方法约定参数：URL地址参数
	 */
	public static final String PARAMETER_URL = "parameter_url";
	
	/**
	 * 方法约定参数：设备号参数
	 */
	public static final String PARAMETER_DEVICE_ID = "parameter_deviceid";
	
	/**
	 * 方法约定参数：设备名称参数
	 */
	public static final String PARAMETER_DEVICE_NAME = "parameter_model";
	
	/**
	 * 方法约定参数：设备宽度参数
	 */
	public static final String PARAMETER_DEVICE_WIDTH = "resolution1";
	
	/**
	 * 方法约定参数：设备高度参数
	 */
	public static final String PARAMETER_DEVICE_HEIGHT = "resolution2";
	
	/**
	 * 方法约定参数：全球唯一设备号参数
	 */
	public static final String PARAMETER_GLOBAL_DEVICE_ID = "parameter_globaldeviceid";
	/**
	 * 方法约定参数：客户端类型参数
	 */
	public static final String PARAMETER_CLIENTTYPEID = "parameter_clienttypeid";
	
	/**
	 * 方法约定参数：客户端版本参数
	 */
	public static final String PARAMETER_CLIENTVERSION = "parameter_clienidtversion";
	
	/**
	 * 方法约定参数：mac地址参数
	 */
	public static final String PARAMETER_MAC = "mac";

	/**
	 * 方法约定参数：操作系统参数
	 */
	public static final String PARAMETER_OS = "os";

	/**
	 * 方法约定参数：操作系统版本参数
	 */
	public static final String PARAMETER_OS_VERSION = "osVersion";
	
	/**
	 * 方法约定参数：CPU参数
	 */
	public static final String PARAMETER_CPU = "cpu";
	
	/**
	 * 方法约定参数：内存参数
	 */
	public static final String PARAMETER_MEMERY = "memery";
    
	/**
	 * 方法约定参数：设备品牌参数
	 */
	public static final String PARAMETER_DEVICEBRAND = "deviceBrand";

	/**
	 * 方法约定参数：设备网络类型参数
	 */
	public static final String PARAMETER_NETWORK_TYPE = "network";

	/**
	 * 方法约定参数：应用代码参数
	 */
	public static final String PARAMETER_APPCODE = "appcode";
	
	/**
	 * 方法约定参数：错误代码参数
	 */
	public static final String PARAMETER_ERRORCODE = "parameter_errorcode";
	
	/**
	 * 方法约定参数：错误信息参数
	 */
	public static final String PARAMETER_ERRORMESSAGE = "parameter_errormessage";
	
	/**
	 * 方法约定参数：用户ID参数
	 */
	public static final String PARAMETER_USER_ID = "parameter_userid";
	
	/**
	 * 方法约定参数：用户密码参数
	 */
	public static final String PARAMETER_PASSWORD = "parameter_password";
	
	/**
	 * 方法约定参数：原密码(旧密码)
	 */
	public static final String PARAMETER_OLDPASSWORD = "parameter_oldPasswd";
	
	/**
	 * 方法约定参数：用户名参数
	 */
	public static final String PARAMETER_USER_NAME = "parameter_username";
	
	/**
	 * 方法约定参数：用户令牌id
	 */
	public static final String PARAMETER_USERTOKENID = "parameter_usertokenid";
	
	/**
	 * 方法约定参数：加密密钥串key
	 */
	public static final String PARAMETER_ENCYPTKEY = "parameter_encyptkey";
	
	/**
	 * 方法约定参数：加密密钥向量vector
	 */
	public static final String PARAMETER_ENCYPTVECTOR = "parameter_encyptvector";
	
	/**
	 * 方法约定参数:应用代码令牌
	 */
	public static final String APPCODE_TOKEN = "appCode";
	
	/**
	 * 方法约定参数:项目名称令牌
	 */
	public static final String PROJECT_TOKEN = "projectName";
	
	/**
	 * 方法约定参数:服务名称令牌
	 */
	public static final String SERVICE_TOKEN = "serviceName";
	
	/**
	 * 方法约定参数:方法名称令牌
	 */
	public static final String METHOD_TOKEN = "methodName";
	
	/**
	 * 方法约定参数:请求参数传递类型
	 */
	public static final String DATATYPE = "datatype";
	
	/**
	 * 方法约定参数:远程提交Post方法的数据
	 */
	public static final String PARAMETER_POSTDATA = "parameter_postdata";
	
	/**
	 * 方法约定参数:设定请求数据编码格式的标记
	 */
	public static final String ENCRYPTION_ENCODING = "Encryption-Encoding";
}
