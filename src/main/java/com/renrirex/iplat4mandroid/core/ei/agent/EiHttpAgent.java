/*
 * Sends request objects to a server as URL-encoded HTTP POST forms and returns the response body
 * bytes, or null on any failure. doPost finds a serializing agent in AgentMap by the request's
 * class name, optionally encrypts, then gzips, then Base64-encodes the payload, and on the way
 * back undoes gzip and encryption according to response headers; debug mode skips every
 * transformation. doLoginPost serializes an EiInfo to JSON, optionally gzips it, always
 * Base64-encodes it, and sends it with the EiInfo's attributes plus device defaults to the login
 * URL. Both methods read the token, key, vector and URLs from fields, so the matching setters must
 * run before the post methods.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import android.os.Build;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.uitls.Base64;
import com.renrirex.iplat4mandroid.core.uitls.CompressUtility;
import com.renrirex.iplat4mandroid.core.uitls.EncryptUtility;
import com.renrirex.iplat4mandroid.core.uitls.StartUpHelper;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * ei http 请求实现类，用来实现 ei http请求
 */
public class EiHttpAgent {


	private static final String TAG = EiHttpAgent.class.getSimpleName();

	/**
	 * URL used only by doLoginPost; it stays an empty string until setLoginService is called.
	 */
	private String loginService="";
	/**
	 * URL used only by doPost; it stays an empty string until setAgentService is called.
	 */
	private String agentService="";
	/**
	 * 用户 USERTOKENID
	 */
	private String userTokenID;
	/**
	 * 加密秘钥
	 */
	private String encryptKey;
	
	/**
	 * 加密向量
	 */
	private String encryptVector;
	
	/**
	 * HTTP请求中的 <加密算法标识> 标识字符串
	 */
	private static final String ENCRYPTION_ENCODING = "Encryption-Encoding";
	/**
	 * HTTP请求中的 <解压缩算法标识> 标识字符串
	 */
	private static final String ACCEPT_ENCODING = "Accept-Encoding";
	
	public void setLoginService(String service) {
		this.loginService = service;
	}

	public void setAgentService(String service) {
		this.agentService = service;
	}

    public String getUserTokenID() {
        return userTokenID;
    }
    /**
     * The token is sent as parameter_usertokenid on every doPost; doLoginPost does not send it.
     */
    public void setUsertokenid(String usertokenid) {
        this.userTokenID = usertokenid;
    }

    /**
	 * <pre> 1. 获取加密秘钥
	 * 
	 * @return 秘钥字符串
	 */
	public String getEncryptKey() {
		return encryptKey;
	}
	/**
	 * <pre> 1. 设置加密秘钥
	 * 
	 * @param encryptKey 秘钥字符串
	 */
	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}
	/**
	 * Used together with encryptKey both to encrypt the doPost payload and to decrypt doPost
	 * responses.
	 */
	public String getEncryptVector() {
		return encryptVector;
	}
	public void setEncryptVector(String encryptVector) {
		this.encryptVector = encryptVector;
	}

	/**
	 * 1. 执行post请求，对ei http请求的处理由获取的业务对象决定
	 * 
	 * @param info 业务处理对象模型
	 * @return 返回数据，失败时为 null
	 */
	public byte[] doPost(Object info) {

		// 通过AgentMap根据请求对象的类名获取传输处理对象实例
		AbstractEiServiceAgent serviceAgent = (AbstractEiServiceAgent) AgentMap.getClazz().get(info.getClass().getName());
		// 定义返回数据及其相关对象
		ByteArrayOutputStream outstream = null;
		byte[] resultbytes = null;
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		HttpResponse response = null;
		try {
			// The agent lookup happens before the try, but its first use is here, so a request
			// class with no AgentMap entry fails inside the try and doPost returns null.
			String input = serviceAgent.info2String(info);
			Log.v(TAG, "服务调用日志:: " + serviceAgent.info2LogString(info));
			Log.v(TAG, "Agent 地址"  + this.agentService);
			// 对传输对象进行数据处理
			byte[] inputbytes;
			String postDataString;
			String parameter_encryptdata;
			String parameter_compressdata;
			// 采用utf-8编码
			inputbytes = input.getBytes("utf-8");
			// Each call returns a mode string or null; a non-null value both turns the step on and
			// is later sent as the header value.
			parameter_encryptdata = serviceAgent.isEncryptdata(info);
			parameter_compressdata = serviceAgent.isCompressdata(info);
			// Debug mode forces both modes to null, so the payload is sent as plain text with no
			// encoding headers.
			if (StartUpHelper.getDebugMode()) {
				parameter_encryptdata = null;
				parameter_compressdata = null;
			}

			// Steps run in a fixed order: encrypt, then gzip, then Base64. With both modes set,
			// the UTF-8 bytes are encrypted, the ciphertext is gzipped, and the gzip output
			// becomes a Base64 string, so the server must undo them in reverse.
			if (parameter_encryptdata != null || parameter_compressdata != null) {
				byte[] encryptbytes;
				byte[] compressbytes;
				if (null != parameter_encryptdata) {
					// 加密
					encryptbytes = EncryptUtility.encrypt(inputbytes, this.encryptKey, this.encryptVector);
					// A null from the utility aborts the request before any connection is opened.
					if (null == encryptbytes) {
						Log.e(getClass().getName(), "加密错误！");
						return null;
					}

				} else {
					encryptbytes = inputbytes;
				}

				if (null != parameter_compressdata) {
					// 压缩
					compressbytes = CompressUtility.deflateDataGZip(encryptbytes);
					if (null == compressbytes) {
						Log.e(getClass().getName(), "压缩错误！");
						return null;
					}
				} else {
					compressbytes = encryptbytes;
				}

				// Base64 turns binary ciphertext or gzip output into ASCII text that fits in a
				// form field.
				postDataString = new String(Base64.encode(compressbytes));
			} else {
				// 不需要特殊处理
				postDataString = input;
			}

			// 开启HTTP连接，并提交HTTP请求
			// 首先封装请求信息
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// These form field names form the wire protocol with the server, so renaming them
			// changes what the server receives.
			params.add(new BasicNameValuePair("parameter_usertokenid", this.userTokenID));
			params.add(new BasicNameValuePair("parameter_postdata", postDataString));
			params.add(new BasicNameValuePair("parameter_deviceid", Constants.DEVICE_ID));
			params.add(new BasicNameValuePair("appcode", Constants.AGENT_APP_CODE));
			// In debug mode the plain payload is sent a second time as eiinfo, and the service and
			// method names are read from the request cast to EiInfo.
			if (StartUpHelper.getDebugMode()) {
				Log.v("EiHttpAgent", "StartUpHelper.getDebugMode() TRUE");
				params.add(new BasicNameValuePair("eiinfo", postDataString));
				// 请求服务名
				Log.v("EiHttpAgent : EiServiceConstant.SERVICE_TOKEN", (String) ((EiInfo)info).get("serviceName"));
				params.add(new BasicNameValuePair("service", (String) ((EiInfo)info).get("serviceName")));
				// 请求方法名
				Log.v("EiHttpAgent : EiServiceConstant.METHOD_TOKEN", (String) ((EiInfo)info).get("methodName"));
				params.add(new BasicNameValuePair("method", (String) ((EiInfo)info).get("methodName")));
				
			}
			// The datatype field is optional and is added only when the agent returns a value.
			String datatype = serviceAgent.isSetDataType(info);
			if (null != datatype) {
				// 设置数据类型
				params.add(new BasicNameValuePair("datatype", datatype));
			}
			// HttpPost连接对象
			httpClient = HttpsManager.getNewHttpClient();
			// Both the socket and connection timeouts are 60000 ms, which is 60 seconds.
			httpClient.getParams().setIntParameter("http.socket.timeout", 60000);//设置请求超时
			httpClient.getParams().setIntParameter("http.connection.timeout", 60000);
			Log.i("doPost connection timeout setting: ", "60000"); //设置请求超时
			httpPost = new HttpPost(this.agentService);

			// 如果加密模式不为空，在http头文件中添加加密算法标识
			if (null != parameter_encryptdata) {
				httpPost.addHeader(ENCRYPTION_ENCODING, parameter_encryptdata);
			}
			// 如果压缩模式不为空，在http头文件中添加压缩算法标识
			if (null != parameter_compressdata) {
				httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
			}
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			
			// 提交请求并等待响应结果
			// send the request
			response = httpClient.execute(httpPost);

			// 判断是否请求成功
			int resultCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes, counts as failure: the request
			// is aborted and null is returned.
			if (resultCode != HttpStatus.SC_OK) {
				Log.d(getClass().getName(), Thread.currentThread().getName() + ":doPost error! ErrorCode = " + String.valueOf(response.getStatusLine().getStatusCode()));
				// 中止请求，释放连接
				httpPost.abort();
				return null;
			}
			// 请求成功，获取返回文件流
			outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);
			byte[] outstreamByteArray = outstream.toByteArray();
			
			Log.v(TAG, "返回数据的长度：" + outstreamByteArray.length);
			// Debug mode returns the body untouched, matching the unprocessed request.
			if(StartUpHelper.getDebugMode()){
                resultbytes = outstreamByteArray;
            } else {
                byte[] uncompressbyte = outstreamByteArray;
                // 获取压缩算法标识
                Header[] headerArray = response.getHeaders(ACCEPT_ENCODING);
                // Only the first Accept-Encoding header counts. The body is inflated when that
                // header is missing or equals "gzip" in any case, so a response with no header is
                // treated as gzipped; a value such as "deflate" leaves the bytes as received.
                if (null == headerArray || 0 == headerArray.length || headerArray[0].getValue().equalsIgnoreCase("gzip")) {
                    uncompressbyte = CompressUtility.inflateDataGZip(outstreamByteArray);
                }
                // 获取加密算法标识
                byte[] decryptbyte = uncompressbyte;
                headerArray = response.getHeaders(ENCRYPTION_ENCODING);
                // Decryption follows the same rule: it runs with the stored key and vector when
                // Encryption-Encoding is absent or its first value is "encryption".
                if (null == headerArray || 0 == headerArray.length || headerArray[0].getValue().equalsIgnoreCase("encryption")) {
                    decryptbyte = EncryptUtility.decrypt(uncompressbyte, this.encryptKey, this.encryptVector);
                }
                Log.d(getClass().getName(), Thread.currentThread().getName() + ":doPost success!");
                resultbytes = decryptbyte;
            }
			// 中止请求，释放连接
			httpPost.abort();
		} catch (Exception e) {
			// The log tag uses the method name from the second stack frame. The connection manager
			// is shut down only on this exception path; the success path just aborts the request.
			Log.e(getClass().getName() + ":" + e.getStackTrace()[1].getMethodName(), Thread.currentThread().getName() + ":doPost error with exceptions!", e);
			if(null != httpClient) {
                // 出错时关闭连接
                httpClient.getConnectionManager().shutdown();
			}
		} finally {
			// Closing runs on success, failure and early return alike, whenever the stream was
			// created.
			if (null != outstream) { // 真正的关闭流，是在这里
				try {
					outstream.close();
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage(), e);
				}
			}
		}
		// This is still null if an exception was thrown before resultbytes was assigned.
		return resultbytes;
	}

	/**
	 * Login variant: no encryption and no debug-mode bypass, the payload is always Base64-encoded,
	 * and the EiInfo's attributes are sent as separate form fields.
	 */
	public byte[] doLoginPost(EiInfo eiinfo) {

		// 定义返回数据及其相关对象
		ByteArrayOutputStream outstream = null;
		byte[] resultbytes = null;
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		HttpResponse response = null;
		try {
			// 通过AgentMap根据请求对象的类名获取传输处理对象实例
			AbstractEiServiceAgent serviceAgent = (AbstractEiServiceAgent) AgentMap.getClazz().get(eiinfo.getClass().getName());
			// The mode comes from the same AgentMap agent as in doPost, but only the exact value
			// "gzip" compresses. Any other non-null value leaves the payload uncompressed while
			// still being sent as the Accept-Encoding header.
			String parameter_compressdata = serviceAgent.isCompressdata(eiinfo);
			// 序列化为JSON
			String input = EiInfo2Json.toJsonString(eiinfo);
			// 对传输对象进行数据处理
			byte[] inputbytes;
			byte[] compressbytes = null;
			String postDataString;
			// 采用utf-8编码
			inputbytes = input.getBytes("utf-8");
			compressbytes = inputbytes;

			if (parameter_compressdata != null) {
				if (parameter_compressdata.equals("gzip")) {
					// 压缩
					compressbytes = CompressUtility.deflateDataGZip(inputbytes);
					if (null == compressbytes) {
						Log.e(getClass().getName(), "压缩错误！");
						return null;
					}
				}
			}

			// Base64 is applied even when nothing was compressed, so the server always decodes
			// parameter_postdata.
			postDataString = new String(Base64.encode(compressbytes));

			// 开启HTTP连接，并提交HTTP请求
			// 首先封装请求信息
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Each attribute becomes a form field, using toString on both its key and its value.
			Map map = eiinfo.getAttr();
			Iterator<?> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				params.add(new BasicNameValuePair(key, map.get(key).toString()));
			}

			// Each default below is added only when the caller's attributes lack that key, so
			// caller-supplied values take precedence; the user id and password defaults carry null
			// values.
			if (!map.containsKey("parameter_userid")) {
				params.add(new BasicNameValuePair("parameter_userid", null));
			}

			if (!map.containsKey("parameter_password")) {
				params.add(new BasicNameValuePair("parameter_password", null));
			}

			if (!map.containsKey("appcode")) {
				params.add(new BasicNameValuePair("appcode", Constants.AGENT_APP_CODE));
			}

			if (!map.containsKey("parameter_deviceid")) {
				params.add(new BasicNameValuePair("parameter_deviceid", Constants.DEVICE_ID));
			}

			if (!map.containsKey("os")) {
				params.add(new BasicNameValuePair("os", "android"));
			}

			if (!map.containsKey("osVersion")) {
				params.add(new BasicNameValuePair("osVersion", android.os.Build.VERSION.RELEASE));
			}

			if (!map.containsKey("network")) {
				params.add(new BasicNameValuePair("network", Constants.NETWORK_TYPE));
			}

			if (!map.containsKey("resolution1")) {
				params.add(new BasicNameValuePair("resolution1", Constants.WIDTH));
			}
			if (!map.containsKey("resolution2")) {
				params.add(new BasicNameValuePair("resolution2", Constants.HEIGHT));
			}
			if (!map.containsKey("parameter_clienttypeid")) {
				params.add(new BasicNameValuePair("parameter_clienttypeid", "android"));
			}
			if (!map.containsKey("parameter_clienidtversion")) {
				params.add(new BasicNameValuePair("parameter_clienidtversion", Build.MODEL));
			}

			// The payload is appended after all attribute fields without checking the attributes
			// for the same key.
			params.add(new BasicNameValuePair("parameter_postdata", postDataString));

			httpClient = HttpsManager.getNewHttpClient();
			httpClient.getParams().setIntParameter("http.socket.timeout", 60000);//设置请求超时
			httpClient.getParams().setIntParameter("http.connection.timeout", 60000);
			
			// On a CTWAP network a fixed default proxy route is set on the client; otherwise the
			// client connects directly. Apart from the proxy, both branches build the same
			// request.
			if (APNManager.isCTWAP) {
				Log.v(TAG, "APNManager.isCTWAP 设置代理");
				// CTWAP 网络通过代理访问
				HttpHost mHttpHost = new HttpHost("10.0.0.200", 80);
				httpClient.getParams().setParameter("http.route.default-proxy", mHttpHost);

				// HTTP连接对象
				httpPost = new HttpPost(this.loginService);
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(httpEntity);

				// 请求压缩态数据
				if (null != parameter_compressdata) {
					// 在http头文件中添加解压缩算法标识
					httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
				}
			} else {
				Log.v(TAG, "非CTWAP网络，使用原先的连接方式");
				// 开启HTTP连接，并提交HTTP请求
				// HTTP连接对象
				httpPost = new HttpPost(this.loginService);
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(httpEntity);

				// 请求压缩态数据
				if (null != parameter_compressdata) {
					// 在http头文件中添加解压缩算法标识
					httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
				}
			}

			/** 提交请求并等待响应结果 */
			// send the request
			response = httpClient.execute(httpPost);
			// 判断是否请求成功

			int resultCode = response.getStatusLine().getStatusCode();
			// A non-200 status is handled as in doPost: abort and return null.
			if (resultCode != HttpStatus.SC_OK) {
				Log.d(getClass().getName(), Thread.currentThread().getName() + ":doLoginPost error! ErrorCode = " + String.valueOf(response.getStatusLine().getStatusCode()));
				// 中止请求，释放连接
				httpPost.abort();
				return null;
			}

			// 请求成功，获取返回文件流
			outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);

			byte[] outstreamByteArray = outstream.toByteArray();

			// 获取压缩算法标识
			Header[] headerArray = response.getHeaders(ACCEPT_ENCODING);
			byte[] uncompressbyte = outstreamByteArray;
			// Inflation follows the same missing-or-"gzip" header rule as doPost, and nothing is
			// decrypted afterwards.
			if (null == headerArray || 0 == headerArray.length || headerArray[0].getValue().equalsIgnoreCase("gzip")) {
				// 解压缩
				uncompressbyte = CompressUtility.inflateDataGZip(outstreamByteArray);
			}
			Log.d(getClass().getName(), Thread.currentThread().getName() + ":doLoginPost success!");
			resultbytes = uncompressbyte;
			// 中止请求，释放连接
			httpPost.abort();
			
		} catch (Exception e) {
			// On an exception the client's connection manager is shut down and resultbytes stays
			// null.
			Log.e(getClass().getName(), Thread.currentThread().getName() + ":doLoginPost error with exceptions!", e);
			if (null != httpClient) {
                    // 出错时关闭连接
                    httpClient.getConnectionManager().shutdown();
			}
		} finally {
			if (null != outstream) { // 真正的关闭流，是在这里
				try {
					outstream.close();
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage(), e);
				}
			}
		}
		// The result is the inflated or raw response body, or null on any failure.
		return resultbytes;
	}

}
