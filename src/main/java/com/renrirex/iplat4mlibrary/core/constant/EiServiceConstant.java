/*
 * Names the keys sent to or read back from EiService. These cover routing tokens for service,
 * method, app and project; credentials; encryption and compression payloads; REST call fields;
 * result and error fields; and device details. Most keys use a parameter_ prefix with underscores,
 * which keeps them apart from the dotted parameter. keys in DaoConstant. The device descriptors
 * such as cpu, os and mac, and PARAMETER_APPCODE, have no prefix.
 */
package com.renrirex.iplat4mlibrary.core.constant;

/**
 * 连接EiService的服务相关常量
 * 
 * 
 */
public class EiServiceConstant {

    /**
     * Same string as EiConstant.serviceName, and METHOD_TOKEN below likewise equals
     * EiConstant.methodName, so a constant from either class addresses the same entry.
     */
    public static final String SERVICE_TOKEN        = "serviceName";
    public static final String DATATYPE             = "datatype";
    /**
     * Distinct from PARAMETER_METHODRETURNBYTES, whose value is parameter_methodreturnbytes; the
     * two are separate keys.
     */
    public static final String RETURNBYTES          = "returnbytes";
    public static final String METHOD_TOKEN         = "methodName";
    /**
     * appCode differs from the value appcode of PARAMETER_APPCODE only in letter case, and Java
     * compares strings case-sensitively, so they are two different keys.
     */
    public static final String APPCODE_TOKEN        = "appCode";
    public static final String PROJECT_TOKEN        = "projectName";
    /**
     * The only key in this class written with hyphens and capitals.
     */
    public static final String ENCRYPTION_ENCODING  = "Encryption-Encoding";
    /** 客户端类型ID **/
    public static final String PARAMETER_CLIENTTYPEID = "parameter_clienttypeid";  
    /** 客户端版本号 **/
    public static final String PARAMETER_CLIENTVERSION = "parameter_clienidtversion"; 
    /** 设备ID **/
    public static final String PARAMETER_DEVICE_ID  = "parameter_deviceid";         
    /*** 用户名 */ 
    public static final String PARAMETER_USER_NAME  = "parameter_username";         
    /*** 用户ID */ 
    public static final String PARAMETER_USER_ID    = "parameter_userid";           
    /*** 用户凭证ID */ 
    public static final String PARAMETER_USERTOKENID = "parameter_usertokenid";     
    /*** 密码 */ 
    public static final String PARAMETER_PASSWORD   = "parameter_password";         
    /*** 旧密码 */ 
    public static final String PARAMETER_OLDPASSWORD = "parameter_oldPasswd";      
    /*** 加密数据 */ 
    public static final String PARAMETER_ENCRYPTDATA = "parameter_encryptdata";     
    /*** 加密秘钥 */ 
    public static final String PARAMETER_ENCYPTKEY  = "parameter_encyptkey";        
    /*** 加密向量 */ 
    public static final String PARAMETER_ENCYPTVECTOR = "parameter_encyptvector";   
    /*** 压缩数据 */ 
    public static final String PARAMETER_COMPRESSDATA = "parameter_compressdata";   
    /*** REST调用URL */ 
    public static final String PARAMETER_URL        = "parameter_url";              
    /*** Post数据 */ 
    public static final String PARAMETER_POSTDATA   = "parameter_postdata";         
    /*** REST调用结果 */ 
    public static final String PARAMETER_RESULT     = "parameter_result";           
    /*** 错误码 */ 
    public static final String PARAMETER_ERRORCODE  = "parameter_errorcode";        
    /*** 错误消息 */ 
    public static final String PARAMETER_ERRORMESSAGE = "parameter_errormessage";   
    /*** 返回的字节 */ 
    public static final String PARAMETER_METHODRETURNBYTES = "parameter_methodreturnbytes"; 
    /**应用CODE*/ 
    public static final String PARAMETER_APPCODE = "appcode";                 
    /**全局设备ID*/ 
    public static final String PARAMETER_GLOBAL_DEVICE_ID = "parameter_globaldeviceid";                 
    
    /** cpu_num*/ 
    public static final String PARAMETER_CPU = "cpu";  
    /** memory*/ 
    public static final String PARAMETER_MEMERY = "memery"; 
    /** os*/ 
    public static final String PARAMETER_OS = "os"; 
    /** osVer*/ 
    public static final String PARAMETER_OS_VERSION = "osVersion"; 
    /** brand*/ 
    public static final String PARAMETER_DEVICEBRAND = "deviceBrand"; 
    /** model_name*/ 
    public static final String PARAMETER_DEVICE_NAME = "parameter_model"; 
    /**分辨率 1*/
    public static final String PARAMETER_DEVICE_WIDTH = "resolution1";
    /**分辨率 2*/
    public static final String PARAMETER_DEVICE_HEIGHT = "resolution2";
    /** mac*/ 
    public static final String PARAMETER_MAC = "mac"; 
    /** network*/ 
    public static final String PARAMETER_NETWORK_TYPE = "network"; 
    
}
