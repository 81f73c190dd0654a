/*
 * Sends service requests by HTTP POST through one OkHttp client shared by all instances, and
 * returns the raw response bytes, or null when the call fails. doPost asks the agent registered in
 * AgentMap for the info's class to serialize the info. It may then encrypt and gzip the bytes and
 * Base64-encode them into a form field alongside token, user, device and app fields, and it
 * reports both choices in request headers. doZonePost posts the serialized info unchanged as a
 * JSON body, and doLoginPost posts the info's attributes plus a Base64 post-data field to the
 * login address. Each response is inflated, and except for login decrypted, according to its own
 * headers; every send calls initOkHttp first, so a client cleared by releaseOkHttp is rebuilt.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.Base64;
import com.renrirex.iplat4mlibrary.core.uitls.CompressUtility;
import com.renrirex.iplat4mlibrary.core.utils.EncryptUtility;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 类说明 :http agent
 */
public class EiHttpAgent {
	private static final String TAG = EiHttpAgent.class.getSimpleName();
	//对返回的Http头 判断压缩方法
	private static final String ACCEPT_ENCODING = "Accept-Encoding";
    //对返回的Http头 判断加密方式是否为加密
	private static final String ENCRYPTION_ENCODING = "Encryption-Encoding";
	private String loginService = "";// 登录地址 
	private String agentService = "";// 应用Url
	/**
	 * doPost sends this as the parameter_usertokenid form field whenever it is non-null, including
	 * the empty default. doZonePost sends it as a header only when it is non-empty.
	 */
	private String userTokenID = "";// 授权号
	/**
	 * doPost sends this as parameter_userid whenever it is non-null.
	 */
	private String userID = "";
	/**
	 * doPost replaces this and the vector with the session's values whenever it encrypts a
	 * request. Every response decryption in this class uses whatever the fields hold at that
	 * moment.
	 */
	private String encryptKey = "0123456789abcdef";// 加密算法的密钥
	private String encryptVector = "0123456789abcdef";// 矢量

	/**
	 * Static, so all instances and all three send methods share one client and its connection
	 * pool.
	 */
	private static OkHttpClient mOkHttpClient;

	public EiHttpAgent() {
		initOkHttp();
	}

	public void setLoginService(String loginService) {
		this.loginService = loginService;
	}

	public void setAgentService(String agentService) {
		this.agentService = agentService;
	}

	public String getUserTokenID() {
		return userTokenID;
	}

	public void setUsertokenid(String userTokenID) {
		this.userTokenID = userTokenID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncryptVector() {
		return encryptVector;
	}

	public void setEncryptVector(String encryptVector) {
		this.encryptVector = encryptVector;
	}


	public static OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}


	public static void setOkHttpClient(OkHttpClient mOkHttpClient) {
		EiHttpAgent.mOkHttpClient = mOkHttpClient;
	}
	
	/**
	 * 初始化OkHttp.
	 */
	public void initOkHttp() {
		// Builds a client only when none exists, so later instances reuse the first one; both
		// timeouts are 60 seconds.
		if(mOkHttpClient == null){
			mOkHttpClient = new OkHttpClient.Builder()
					.connectTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.build();
		}
	}
	
	
	
	/**
	 * 释放OkHttp.
	 */
	public void releaseOkHttp() {
		// Only drops the shared reference; the next send rebuilds a client through initOkHttp.
		mOkHttpClient = null;
	}
	

	/**
	 * Http post方式发送<br>
	 * 
	 * <pre>
	 * 参数说明：
	 *    1 、 因为post提交的，必需为字符数组，所以要对data加以处理。
	 *    2 、 加密时，加密的key和向量从UserSession中获取。
	 *    3 、 如果采用压缩，则采压缩方式从agent中获取。
	 *    4 、 加密或压缩后的数据用base64的方式来编码。
	 * </pre>
	 * 
	 * @param info
	 * @return byte[]
	 */
	public byte[] doPost(Object info){
		Response response=null;
		// Any exception from serialization, the crypto helpers or the network call is caught
		// below, printed, and ends in the null return after the finally block.
		try {
			AbstractEiServiceAgent agent = AgentMap.getClazz().get(info.getClass().getName());
			String dataString = agent.info2String(info);
			Log.v(TAG, "Agent 地址" + agentService);
			byte []data = dataString.getBytes("utf-8");
			//获取加密解密方式
			String encrydata = agent.isEncryptdata(info);
			String compredata = agent.isCompressdata(info);
			String postString = dataString;
			// 既不加密也不压缩时，直接提交原始字符串。
			if (encrydata != null || compredata != null) {
				// Only the exact string "true" encrypts. Any other non-null value is rewritten to
				// "false", so the header says no encryption was applied.
				if (encrydata != null && "true".equals(encrydata)) {
					String usertokenid = UserSession.getUserSession().getUserTokenId();
					// With no session token the request goes out unencrypted and the header says
					// "false".
					if(usertokenid==null||usertokenid.isEmpty()){
						encrydata = "false";
					}else{
						encryptKey = UserSession.getUserSession().getEncryptKey();
						encryptVector = UserSession.getUserSession().getEncryptVector();
						//最终对数据进行加密
						data = EncryptUtility.encrypt(data,encryptKey,encryptVector);
						// The crypto helper reports failure as null, so the request is abandoned
						// rather than sent half-processed.
						if(data==null){
							Log.e(getClass().getName(),"加密错误！");
							return null;
						}
					}
				}else if(encrydata != null){
					encrydata="false";
				}

				// 如果有压缩，需要进行处理。 
				if (compredata != null && "gzip".equals(compredata)) {
						data = CompressUtility.deflateDataGZip(data);
						if (data == null) {
							Log.e(getClass().getName() ,"压缩错误！");
							return null;
						}
				}else if(compredata!=null){
					compredata="false";
				}
				// Base64 is applied only when at least one transform really ran. For example, with
				// encrydata "false" and compredata "gzip" the gzipped bytes are encoded, while
				// with both off postString stays the plain serialized text.
				if("true".equals(encrydata)||"gzip".equals(compredata))
					postString = new String(Base64.encode(data));
			}
			FormBody.Builder requestBody = new FormBody.Builder();
			// Null fields are left out, but the empty-string defaults are still sent as empty
			// values.
			if(userTokenID != null)requestBody.add("parameter_usertokenid", userTokenID);
			requestBody.add("parameter_postdata", postString);
			requestBody.add("parameter_deviceid", Constants.DEVICE_ID);
			if(userID != null) requestBody.add("parameter_userid", userID);

			requestBody.add("appcode", Constants.AGENT_APP_CODE);
			String datatype = agent.isSetDataType(info);
			// Added only when the agent supplies a value: the EiInfo agent never does, and the
			// JSON agent passes its datatype attribute.
			if(datatype != null) requestBody.add("datatype", datatype);

			int httpTimeout =  60; 
			//向服务器发送请求
			  Log.i(TAG, "doPost connection timeout setting: " + httpTimeout);
			FormBody formBody = requestBody.build();
			Request.Builder request = new Request.Builder()
					.url(agentService)
					.post(formBody);
			// Both headers are always present and a null choice is sent as "false". For example,
			// encrydata null with compredata "gzip" gives Encryption-Encoding false and
			// Accept-Encoding gzip.
			if(encrydata != null){
				request.addHeader("Encryption-Encoding", encrydata);
			}else{
				request.addHeader("Encryption-Encoding", "false");
			}

			if(compredata != null){
				request.addHeader("Accept-Encoding", compredata);
			}else{
				request.addHeader("Accept-Encoding", "false");
			}
			Request build = request.build();

			initOkHttp();
			// Blocks the calling thread until the response arrives or a 60-second timeout fires.
			response = mOkHttpClient.newCall(build).execute();
			if (response.isSuccessful()) {
				byte[] returndByte = response.body().bytes();
				Log.v(TAG, "返回数据的长度："+ returndByte.length);
				// Now Consider the Accept-Encoding
				String entityEncoding = null;
				// The response's Accept-Encoding header, matched to "gzip" ignoring case, decides
				// whether to inflate. An absent or empty header leaves the bytes as received.
				entityEncoding = response.header(ACCEPT_ENCODING);  
				
				if (!TextUtils.isEmpty(entityEncoding)
						&&entityEncoding.equalsIgnoreCase("gzip")) {
					returndByte = CompressUtility.inflateDataGZip(returndByte);
				}

				//Now for the encryption.
				entityEncoding = null;
				entityEncoding = response.header(ENCRYPTION_ENCODING);
				// Decrypts only when the header reads "encryption" ignoring case, using the
				// instance key and vector.
				if (!TextUtils.isEmpty(entityEncoding)
						&&entityEncoding.equalsIgnoreCase("encryption")) {
					returndByte = EncryptUtility.decrypt(returndByte,encryptKey,encryptVector);
				}
				Log.d(TAG, Thread.currentThread().getName() + ":doPost success!");
				return returndByte;
			} else {
				Log.d(TAG, Thread.currentThread().getName() + ":doPost error! ErrorCode = " + response.code());
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including the early returns, after the body has been fully read
			// into memory.
			if(response!=null){
				response.close();
			}
		}
		return null;
	}

	/**
	 * Http post方式发送zone服务<br>
	 *
	 */
	public byte[] doZonePost(String url,Object info){
		Response response=null;
		try {
			// Same serialization as doPost, but the body is never encrypted, compressed or
			// Base64-encoded.
			AbstractEiServiceAgent agent = AgentMap.getClazz().get(info.getClass().getName());
			String dataString = agent.info2String(info);

			Log.v(TAG, "Agent 地址" + agentService);

			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody requestBodyZone = RequestBody.create(JSON, dataString);
			Request.Builder builder = new Request.Builder().url(url).post(requestBodyZone);
			// The instance token is used when it is non-empty; otherwise the session token is used
			// if non-null, so the request may carry no token at all.
			if (!TextUtils.isEmpty(userTokenID)){
				builder.addHeader("parameter_usertokenid",userTokenID);
			}else {
				String sessionTokenId = UserSession.getUserSession().getUserTokenId();
				if (sessionTokenId != null) {
					builder.addHeader("parameter_usertokenid", sessionTokenId);
				}
			}

			Request build = builder.build();

			//同步方式是没有回掉接口的，发起请求时需要放到子线程
			initOkHttp();
			response = mOkHttpClient.newCall(build).execute();
			if (response.isSuccessful()) {
				byte[] returndByte = response.body().bytes();
				Log.v(TAG, "返回数据的长度："+ returndByte.length);
				String entityEncoding = null;
				entityEncoding = response.header(ACCEPT_ENCODING);

				if (!TextUtils.isEmpty(entityEncoding)
						&&entityEncoding.equalsIgnoreCase("gzip")) {
					returndByte = CompressUtility.inflateDataGZip(returndByte);
				}

				//Now for the encryption.
				entityEncoding = null;

				entityEncoding = response.header(ENCRYPTION_ENCODING);
				if (!TextUtils.isEmpty(entityEncoding)
						&&entityEncoding.equalsIgnoreCase("encryption")) {
					// Uses the instance key and vector, which only doPost refreshes from the
					// session.
					returndByte = EncryptUtility.decrypt(returndByte,encryptKey,encryptVector);
				}
				Log.d(TAG, Thread.currentThread().getName() + ":doPost success!");
				return returndByte;
			} else {
				// A non-2xx status falls through to the null return after the response is closed.
				Log.d(TAG, Thread.currentThread().getName() + ":doPost error! ErrorCode = " + response.code());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(response!=null){
				response.close();
			}
		}

		return null;
	}

	
	/**
	 * 登录使用
	 * @param info
	 * @return
	 */
	public byte[] doLoginPost(EiInfo info){
		Response response = null;
		try {
			
			//登录比较特殊，app没有授权码等前提信息，所以需要直接获取压缩方式。
			String compredata = ((AbstractEiServiceAgent) AgentMap.getClazz().get(info.getClass().getName())).isCompressdata(info);
			//服务登录没有加密功能
			byte []data = EiInfo2Json.toJsonString(info).getBytes("utf-8");
			String postString = null;
			if (compredata != null && compredata.equals("gzip")) {
				data = CompressUtility.deflateDataGZip(data);
				if (data == null) {
					Log.e(TAG ,"压缩错误！");
					return null;
				}
			} else {
				data = null;
			}
			// 将压缩后的数据用base64方式编码。
			postString = new String(Base64.encode(data));
			
			// Each attribute becomes a form field through toString, so a null attribute value
			// throws and the login returns null.
			Map<String, Object> attr = info.getAttr();
			Iterator iter = attr.keySet().iterator();
			FormBody.Builder formBuilder = new FormBody.Builder();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				formBuilder.add(key, attr.get(key).toString());
			}
			
			formBuilder.add("parameter_postdata", postString);
			FormBody formBody = formBuilder.build();
			
			
			// 外置壳登录地址
			if ((loginService == null || TextUtils.isEmpty(loginService))
					&& (IPlat4MHelper.getLoginServiceDef() != null && !TextUtils
							.isEmpty(IPlat4MHelper.getLoginServiceDef()))) {
				// The default address is stored in the field, so later logins on this instance
				// reuse it without asking the helper again.
				loginService = IPlat4MHelper.getLoginServiceDef();
			}
			
			
			Request.Builder requestBuilder = new Request.Builder().url(loginService).post(formBody);
			// Login sends no Encryption-Encoding header, and sends Accept-Encoding only when
			// compression is on.
			if( compredata != null)requestBuilder.addHeader("Accept-Encoding",compredata);
			Request request = requestBuilder.build();
			
			initOkHttp();
			response = mOkHttpClient.newCall(request).execute();

			if (response.isSuccessful()) {
				byte[] returndByte = response.body().bytes();

				String entityEncoding = null;
				entityEncoding = response.header(ACCEPT_ENCODING);  //"Accept-Encoding"

				// Login responses are only inflated, never decrypted.
				if (!TextUtils.isEmpty(entityEncoding)
						&&entityEncoding.equalsIgnoreCase("gzip")) {
					returndByte = CompressUtility.inflateDataGZip(returndByte);
				}
				Log.d(TAG, Thread.currentThread().getName() + "doLoginPost success!");
				return returndByte;
			}
			else {
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (response != null) {
				response.close();//关闭response
			}
		}
		return null;
	}
	
	
	
}
