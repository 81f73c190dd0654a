/*
 * Sends requests of a generic type T through an EiHttpAgent and delivers each result to a listener
 * method found by reflection. Subclasses adapt T through the abstract hooks: reading and writing
 * keys, parsing, and building empty or error instances. The async variants run callSync or
 * callZoneSync on a new thread, then post the result to a Handler whose handleMessage invokes
 * eventMethod on eventListener. login posts credentials and, on success, copies the returned key,
 * vector and token into the UserSession singleton and into httpAgent. setHttpAgent has to run
 * first, since every request path dereferences httpAgent.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.Json2EiInfo;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class AbstractEiServiceAgent<T> {
	public static final String TAG = AbstractEiServiceAgent.class
			.getSimpleName();
	/**
	 * Shared by all request paths. login rewrites its key, vector and token on success and clears
	 * them on most failures.
	 */
	public EiHttpAgent httpAgent = null;
	/**
	 * Holds the request of the last accepted login (status above 0, or -6). It is cleared when
	 * login gets -5 or -2.
	 */
	private EiInfo mLoginEiInfo = null;
	public void setHttpAgent(EiHttpAgent httpAgent) {
		this.httpAgent = httpAgent;
	}

	/**
	 * Returns at once, and the listener is called later on the thread that created the Handler.
	 * The no-argument Handler constructor needs a Looper on the calling thread, such as the UI
	 * thread.
	 */
	void callService(final T eiInfo, final Object eventListener,
			final String eventMethod) {
		if (eiInfo != null) {
			set(eiInfo, "parameter_deviceid", Constants.DEVICE_ID);
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null || msg.obj instanceof byte[]) {
					Log.i("CALL SERVICE", "RETURN BYTES");
					try {
						// getMethod matches parameter types exactly, so the listener method must
						// take the request's runtime class. A method declared with a supertype
						// parameter is not found. Reflection failures are only logged.
						Method lazyCall = eventListener.getClass().getMethod(eventMethod, eiInfo.getClass());
						// A null or byte[] result is wrapped in a fresh T under "returnbytes", so
						// the listener always receives a T.
						T returnEiInfo = constructInfo();
						set(returnEiInfo,"returnbytes",msg.obj);
						lazyCall.invoke(eventListener, returnEiInfo);
					} catch (Exception e) {
						Log.e(TAG, "CALL SERVICE RETURN BUTYES REFLECT INVOKE METHOD ERROR!"+e.getClass());
						e.printStackTrace();
					}
					return;
				} else {
					try {
						Method lazyCall = eventListener.getClass().getMethod(
								eventMethod, eiInfo.getClass());
						lazyCall.invoke(eventListener, (T) msg.obj);
					} catch (Exception e) {
						Log.e("CALL SERVICE",
								"REFLECT INVOKE METHOD ERROR!" + e.getClass());
						e.printStackTrace();
					}
				}
			};
		};
		// The HTTP call runs off the calling thread. sendMessage hands the result back to the
		// Handler's thread.
		new Thread() {
			public void run() {
				Object result = callSync(eiInfo);
				Message msgObj = handler.obtainMessage(0, result);
				handler.sendMessage(msgObj);
			}
		}.start();
	}
	
	/**
	 * Same flow as callService, but the request goes to zoneRequestPath through doZonePost.
	 */
	void callZoneService(final String zoneRequestPath, final T eiInfo, final Object eventListener,
			final String eventMethod) {
		if (eiInfo != null) {
			set(eiInfo, "parameter_deviceid", Constants.DEVICE_ID);
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null || msg.obj instanceof byte[]) {
					Log.i("CALL SERVICE", "RETURN BYTES");
					try {
						Method lazyCall = eventListener.getClass().getMethod(eventMethod, eiInfo.getClass());
						T returnEiInfo = constructInfo();
						set(returnEiInfo,"returnbytes",msg.obj);
						lazyCall.invoke(eventListener, returnEiInfo);
					} catch (Exception e) {
						Log.e(TAG, "CALL SERVICE RETURN BUTYES REFLECT INVOKE METHOD ERROR!"+e.getClass());
						e.printStackTrace();
					}
					return;
				} else {
					try {
						Method lazyCall = eventListener.getClass().getMethod(
								eventMethod, eiInfo.getClass());
						lazyCall.invoke(eventListener, (T) msg.obj);
					} catch (Exception e) {
						Log.e("CALL SERVICE",
								"REFLECT INVOKE METHOD ERROR!" + e.getClass());
						e.printStackTrace();
					}
				}
			};
		};
		new Thread() {
			public void run() {
				Object result = callZoneSync(zoneRequestPath,eiInfo);
				Message msgObj = handler.obtainMessage(0, result);
				handler.sendMessage(msgObj);
			}
		}.start();
	}


	/**
	 * Blocks, and returns one of four things: a parsed T, the raw response bytes, null, or an
	 * error T carrying msg. Example: with isReturnBytes "false" and a null response, the error T
	 * with the network-failure message is returned. With "true" and a null response, null is
	 * returned, which callService then wraps as an empty returnbytes result.
	 */
	public Object callSync(T eiInfo) {
		T errorInfo = constructErrorInfo();
		String isReturnBytes = isReturnBytes(eiInfo);
		final byte[] resultObj = httpAgent.doPost(eiInfo);
		if (resultObj == null) {
			if(isReturnBytes.equalsIgnoreCase(Boolean.toString(false))){
				set(errorInfo,"msg","网络操作失败！");
				return errorInfo;
			}else{
				return null;
			}
		} else {
			// Only the string "false", in any letter case, selects parsing. Any other value
			// returns the bytes unchanged.
			if(isReturnBytes.equalsIgnoreCase(Boolean.toString(false))){
				String resultString = null;
				try {
					resultString = new String(resultObj, "utf-8");
					T resultEiInfo = parseString2Info(resultString);
					if (resultEiInfo == null) {
						set(errorInfo,"msg","编码或数据转换错误！");
						return errorInfo;
					} else {							
						if (eiInfo instanceof EiInfo) {
							int status=((EiInfo) resultEiInfo).getStatus();
						}
						return resultEiInfo;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				set(errorInfo,"msg","编码或数据转换错误！");
				return errorInfo;
			}else{
				return resultObj;
			}
		}
	}
	
	/**
	 * Same decisions as callSync, but the request is posted to zoneRequestPath.
	 */
	public Object callZoneSync(String zoneRequestPath,T eiInfo) {
		T errorInfo = constructErrorInfo();
		String isReturnBytes = isReturnBytes(eiInfo);
		final byte[] resultObj = httpAgent.doZonePost(zoneRequestPath,eiInfo);
		if (resultObj == null) {
			if(isReturnBytes.equalsIgnoreCase(Boolean.toString(false))){
				set(errorInfo,"msg","网络操作失败！");
				return errorInfo;
			}else{
				return null;
			}
		} else {
			if(isReturnBytes.equalsIgnoreCase(Boolean.toString(false))){
				String resultString = null;
				try {
					resultString = new String(resultObj, "utf-8");
					T resultEiInfo = parseString2Info(resultString);
					if (resultEiInfo == null) {
						set(errorInfo,"msg","编码或数据转换错误！");
						return errorInfo;
					} else {							
						if (eiInfo instanceof EiInfo) {
							int status=((EiInfo) resultEiInfo).getStatus();
						}
						return resultEiInfo;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				set(errorInfo,"msg","编码或数据转换错误！");
				return errorInfo;
			}else{
				return resultObj;
			}
		}
	}
	
	
	/**
	 * Local failures return a fresh EiInfo with status -1 and a message. These are a null request,
	 * no response, a parse error, or a success reply missing session fields. Every other outcome
	 * returns the server's reply as parsed.
	 */
	public EiInfo login(EiInfo eiInfo) {
		EiInfo returnEiInfo = new EiInfo();
		EiInfo errorEiInfo = new EiInfo();
		errorEiInfo.setStatus(-1);
		if (eiInfo == null) {
			errorEiInfo.setMsg("传入参数为空！");
			return errorEiInfo;
		} else {
			byte[] resultObj = httpAgent.doLoginPost(eiInfo);
			if (resultObj == null) {
				errorEiInfo.setMsg("网络异常或服务正在检修中，请稍后再试");
				return errorEiInfo;
			} else {
				String resultString = null;
					try {
						resultString = new String(resultObj, "utf-8");
						// the response carries the token and encryption key, so only its size is logged
						Log.v(TAG, "resultString length: " + resultString.length());
						EiInfo resultEiInfo = Json2EiInfo.parse(resultString);
						if (resultEiInfo == null) {						
							Log.v(TAG, "resultEiInfo is null  编码或数据转换错误！");
							errorEiInfo.setMsg("编码或数据转换错误！");
							return errorEiInfo;
						} else {	
							Map<String,Object> attrMap = resultEiInfo.getAttr();
							// A status above 0 is success. -6 is also accepted, but no fields are
							// read from the reply; fixed key and vector values are installed
							// instead, and no token is set.
							if (resultEiInfo.getStatus() > 0 || resultEiInfo.getStatus()==-6) {
								if(resultEiInfo.getStatus()==-6){
	       					    	UserSession userSession = UserSession.getUserSession();
		       						userSession.setEncryptKey("0123456789abcdef");
		       						userSession.setEncryptVector("0123456789abcdef");
		       						userSession.setUserId(eiInfo.getString("parameter_userid"));
		       						userSession.setPassWord(eiInfo.getString("parameter_password"));
		       					   	httpAgent.setEncryptKey("0123456789abcdef");
		       						httpAgent.setEncryptVector("0123456789abcdef");
		       					   	mLoginEiInfo = eiInfo;
		       					   	return resultEiInfo;
								}else{
									// Success needs the token id, key and vector all present in
									// the reply. parameter_username is read but not required.
									if(attrMap.containsKey("parameter_usertokenid")&&
											attrMap.containsKey("parameter_encyptkey")&&
											attrMap.containsKey("parameter_encyptvector")){
										UserSession userSession = UserSession.getUserSession();
										String eKey = (String) resultEiInfo.get("parameter_encyptkey");
	       					    		String eVec = (String) resultEiInfo.get("parameter_encyptvector");
	       					    		String uTkId = (String) resultEiInfo.get("parameter_usertokenid");
	       					    		String uName = (String) resultEiInfo.get("parameter_username");
	       					    		userSession.setEncryptKey(eKey);
		       						    userSession.setEncryptVector(eVec);
		       						    userSession.setUserTokenId(uTkId);
		       						    userSession.setUserId(eiInfo.getString("parameter_userid"));
		       						    userSession.setUserName(uName);
		       						    userSession.setPassWord(eiInfo.getString("parameter_password"));
		    					    	httpAgent.setEncryptKey(eKey);
	       					    		httpAgent.setEncryptVector(eVec);
	       					    		httpAgent.setUsertokenid(uTkId);
	       					    		mLoginEiInfo = eiInfo;
	       					    		return resultEiInfo;
									}else{
										errorEiInfo.setMsg("返回数据格式不完整！");
										Log.v(TAG, "catch exception  编码或数据转换错误！");
										return errorEiInfo;
									}
								}		
							} else {
								// Any other status clears the key, vector and token on httpAgent,
								// except -8, which keeps them.
								if(resultEiInfo.getStatus() != -8){
									httpAgent.setEncryptKey(null);									
									httpAgent.setEncryptVector(null);
									httpAgent.setUsertokenid(null);
								}
								// Only -5 and -2 also forget the stored login request.
								if(resultEiInfo.getStatus() == -5 || resultEiInfo.getStatus() == -2){							
									mLoginEiInfo = null;
								}
								return resultEiInfo;
							}
						}		
					} catch (Exception e) {
						errorEiInfo.setMsg("编码或数据转换错误！");
						return errorEiInfo;
					}
			}
		}
	}

	/**
	 * Runs login on a new thread and calls eventMethod(EiInfo) on the listener through the
	 * Handler. login never returns null, so the null check in handleMessage is not reached from
	 * this path. Reflection errors are only logged.
	 */
	public void loginAsyn(final EiInfo eiInfo, final Object eventListener, final String eventMethod) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj == null) {
					return;
				} else {
					if (msg.obj instanceof EiInfo) {
						try {
							Method lazyCall = eventListener.getClass().getMethod(eventMethod, EiInfo.class);
							lazyCall.invoke(eventListener, (EiInfo) msg.obj);
						} catch (Exception e) {
							Log.i("LOGIN ASYNC", "REFLECT INVOKE METHOD ERROR!" + e.getClass());
						}
					}
				}
			};
		};
		final Handler uihare = handler;
		new Thread() {
			public void run() {
				EiInfo result = login(eiInfo);
				Message msgObj = uihare.obtainMessage(0, result);
				uihare.sendMessage(msgObj);
			}
		}.start();

	}

	/**
	 * Used to stamp the device id, error messages and returned bytes into a T.
	 */
	abstract void set(T eiInfo, String key, Object value);

	abstract String info2String(T eiInfo);

	abstract T parseString2Info(String eiInfoString);

	/**
	 * Called once per callSync or callZoneSync, to hold a possible error message.
	 */
	abstract T constructErrorInfo();

	/**
	 * Called in handleMessage to wrap a byte[] or null result.
	 */
	abstract T constructInfo();

	abstract Object get(T eiInfo, String key);

	/**
	 * Its result is compared case-insensitively with "false" to choose between parsing the
	 * response and returning the raw bytes.
	 */
	abstract String isReturnBytes(T eiInfo);

	abstract String isEncryptdata(T eiInfo);

	abstract String isCompressdata(T eiInfo);

	abstract String isSetDataType(T eiInfo);

	abstract String info2LogString(T eiInfo);
	
}
