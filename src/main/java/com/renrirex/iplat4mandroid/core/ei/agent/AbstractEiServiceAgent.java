/*
 * Sends requests through an EiHttpAgent, either blocking in callSync or on a background thread
 * whose result is passed back through an Android Handler to a callback found by reflection.
 * Subclasses supply the request type T and how to create, read, write, parse and print it. login
 * copies the key, vector and token the server returns into both the shared UserSession and the
 * http agent. It also keeps the login request in mLoginEiInfo so callSync can log in again when a
 * call comes back unauthenticated. setHttpAgent must be called before callSync or a non-null
 * login, since both dereference httpAgent.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.constant.EiServiceConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 平台服务调用抽象类
 * 
 * 
 *@param <T>
 *            the generic type
 */
public abstract class AbstractEiServiceAgent<T> {

	public static final String TAG = AbstractEiServiceAgent.class
			.getSimpleName();

	/** The http agent. */
	// 服务调用代理
	public EiHttpAgent httpAgent = null;

	/**
	 * 登录请求信息
	 */
	private EiInfo mLoginEiInfo = null;

	/**
	 * Sets the http agent.
	 * 
	 * @param httpAgent
	 *            the new http agent
	 */
	public void setHttpAgent(EiHttpAgent httpAgent) {
		// Shared by callSync, login and loginAsyn; login also pushes key, vector and token into
		// this agent.
		this.httpAgent = httpAgent;
	}

	/**
	 * Call service.
	 * 
	 * @param info
	 *            the info
	 * @param resultHandler
	 *            the result handler
	 */
	void callService(final T info, final Object resultHandler,
			final String callback) {
		// The device id is written into the caller's own request object before the thread starts,
		// so it travels with every async call.
		if (info != null) {
			set(info, EiServiceConstant.PARAMETER_DEVICE_ID, Constants.DEVICE_ID);
		}

		// The no-argument Handler binds to the Looper of the thread calling callService, so that
		// thread needs a Looper (normally the UI thread) and the callback runs there.
		final Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				final T resultInfo;
				final Object returnbytes;

				// 若常规请求返回为byte数组类型，则特殊处理
				if (msg.obj != null && !(msg.obj instanceof byte[])) {
					resultInfo = (T) msg.obj;
					Method method;
					try {
						// getMethod only finds a public method whose single parameter type is
						// exactly the runtime class of info, e.g. onResult(EiInfo) for an EiInfo
						// request; any lookup or invocation failure is only logged, so the
						// callback is skipped.
						method = resultHandler.getClass().getMethod(callback,
								info.getClass());
						method.invoke(resultHandler, resultInfo);

					} catch (Exception e) {
						Log.e("CALL SERVICE",
								"REFLECT INVOKE METHOD ERROR!"
										+ e.getClass());
						e.printStackTrace();
					}
				} else {

					Log.i("CALL SERVICE", "RETURN BYTES");
					Method method;
					try {
						returnbytes = msg.obj;

						method = resultHandler.getClass().getMethod(callback,
								info.getClass());

						// Storing the bytes under RETURNBYTES in a new instance lets the callback
						// keep one T-typed signature for both result kinds.
						resultInfo = constructInfo();

						set(resultInfo, EiServiceConstant.RETURNBYTES,
								returnbytes);
						method.invoke(resultHandler, resultInfo);
					} catch (Exception e) {
						Log.e("CALL SERVICE RETURN BUTYES",
								"REFLECT INVOKE METHOD ERROR!"
										+ e.getClass());
						e.printStackTrace();
					}

				}

			}
		};

		// 启动异步调用线程
		Thread asyncCallThread = new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				/** 同步调用获取消息发送 */
				Object result = callSync((T) info);
				Message msg;
				// sendMessage queues the callSync result to the Handler's thread, so handleMessage
				// never runs on this worker thread.
				msg = handler.obtainMessage(0, result);
				handler.sendMessage(msg);
			}
		};
		asyncCallThread.start();
	}

	/**
	 * 同步调用后台服务
	 * 
	 * @param info
	 *            请求信息
	 * @return 返回信息
	 */
	@SuppressWarnings("unchecked")
	public Object callSync(final T info) {
		// Starts from the subclass's error object so the failure paths below only have to add a
		// "msg" entry.
		T resultInfo = constructErrorInfo();
		// 预期返回数据类型
		String returnBytes = isReturnBytes(info);

		byte[] result = httpAgent.doPost((T) info);

		// With no reply, a parsing caller gets the error object with a message, while a byte
		// caller gets null, which callService delivers as a null RETURNBYTES value.
		if (result == null) {
			if (returnBytes.equalsIgnoreCase(Boolean.toString(false))) {
				set(resultInfo, "msg", "网络操作失败！");
			} else
				resultInfo = null;
		} else {

			// In byte mode the raw byte[] is returned through the erased type T, which is why
			// callSync returns Object; in parse mode the reply is decoded as UTF-8 first.
			if (returnBytes.equalsIgnoreCase(Boolean.toString(false))) {
				String resultStr;
				try {
					resultStr = new String(result, "utf-8");
					T parsedInfo = parseString2Info(resultStr);
					if (parsedInfo == null) {
						set(resultInfo, "msg", "编码或数据转换错误！");
					} else if (info instanceof EiInfo
							&& ((EiInfo) parsedInfo).getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION) {
						// 未认证时用保存的登录信息重新登录后再次调用
						if (null != mLoginEiInfo) {
							// After a successful re-login the whole call is repeated by recursion;
							// a failed re-login returns the login result in place of the call's
							// reply.
							EiInfo loginresultinfo = login((EiInfo) mLoginEiInfo);
							if (loginresultinfo.getStatus() == IPlat4MServiceStatus.SUCCESS) {
								resultInfo = (T) callSync(info);
							} else {
								resultInfo = (T) loginresultinfo;
							}
						} else {
							resultInfo = parsedInfo;
						}
					} else {
						resultInfo = parsedInfo;
					}
				} catch (Exception e) {
					e.printStackTrace();
					set(resultInfo, "msg", "编码或数据转换错误！");
				}

			} else
				resultInfo = (T) result;
		}
		return resultInfo;
	}

	/**
	 * 通过ei交换接口调用登录功能
	 * 
	 * @param loginInfo
	 *            ei交换接口信息
	 * @return
	 */
	public EiInfo login(EiInfo loginInfo) {
		// resultEiInfo holds the parsed reply; resultInfo is the FAILED default that the failure
		// paths fill with a message.
		EiInfo resultEiInfo = new EiInfo();
		EiInfo resultInfo = new EiInfo();
		resultInfo.setStatus(IPlat4MServiceStatus.FAILED);

		if (loginInfo == null) {
			resultInfo.setMsg("传入参数为空！");
		} else {

			// Login uses doLoginPost, and its reply is parsed as EiInfo JSON whatever the
			// return-bytes setting.
			byte[] result = httpAgent.doLoginPost(loginInfo);

			if (result == null) {
				resultInfo.setMsg("通讯操作故障！");
			} else {
				String resultStr = "";

				try {
					resultStr = new String(result, "utf-8");
					resultEiInfo = Json2EiInfo.parse(resultStr);
					

					if (resultEiInfo == null) {
						Log.v(TAG, "resultEiInfo is null  编码或数据转换错误！");
						resultInfo.setMsg("编码或数据转换错误！");
					} else {

						Map<String, Object> resultMap = resultEiInfo.getAttr();
						// A status of zero or below, or UNAUTHENTIFICATION, is handled here and
						// the parsed reply returned directly; any other status counts as success
						// only if the reply carries token, key and vector.
						if (resultEiInfo.getStatus() <= 0
								|| resultEiInfo.getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION) {
							// On UNAUTHENTIFICATION the session and agent get a fixed key and
							// vector and the request is saved, so a later callSync can retry login
							// with it.
							if (resultEiInfo.getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION) {
								UserSession session = UserSession.getUserSession();
								session.setEncryptKey("0123456789abcdef");
								session.setEncryptVector("0123456789abcdef");
								session.setUserId(loginInfo.getString(EiServiceConstant.PARAMETER_USER_ID));
								session.setPassWord(loginInfo.getString(EiServiceConstant.PARAMETER_PASSWORD));
								httpAgent.setEncryptKey("0123456789abcdef");
								httpAgent.setEncryptVector("0123456789abcdef");
								mLoginEiInfo = loginInfo;
								resultInfo = resultEiInfo;
							} else {

								// A locked device keeps the agent's current key, vector and token;
								// other failures clear them from the agent, while UserSession is
								// not touched here.
								if (resultEiInfo.getStatus() != IPlat4MServiceStatus.DEVICE_LOCKED) {
									httpAgent.setEncryptKey(null);

									httpAgent.setEncryptVector(null);

									httpAgent.setUsertokenid(null);
								}

								// Only a wrong password or unknown user forgets the saved login;
								// other failures still let callSync retry with it.
								if (resultEiInfo.getStatus() == IPlat4MServiceStatus.INVALID_PASSWORD
										|| resultEiInfo.getStatus() == IPlat4MServiceStatus.INVALID_USER) {
									mLoginEiInfo = null;
								}
								resultInfo = resultEiInfo;
							}
							return resultEiInfo;
						} else {
							// A reply missing any of the three entries yields the FAILED default
							// with an incomplete-data message and saves nothing.
							if (resultMap.containsKey(EiServiceConstant.PARAMETER_USERTOKENID)
									&& resultMap.containsKey(EiServiceConstant.PARAMETER_ENCYPTKEY)
									&& resultMap.containsKey(EiServiceConstant.PARAMETER_ENCYPTVECTOR)) {

								UserSession session = UserSession.getUserSession();

								// The values are cast to String, so a non-string entry throws and
								// ends in the catch below with the conversion-error message.
								String encryptKey = (String) resultEiInfo.get(EiServiceConstant.PARAMETER_ENCYPTKEY);

								String encryptVector = (String) resultEiInfo
										.get(EiServiceConstant.PARAMETER_ENCYPTVECTOR);

								String userTokenId = (String) resultEiInfo
										.get(EiServiceConstant.PARAMETER_USERTOKENID);

								String userName = (String) resultEiInfo.get(EiServiceConstant.PARAMETER_USER_NAME);

								// User id and password come from the request, the user name from
								// the reply.
								session.setEncryptKey(encryptKey);

								session.setEncryptVector(encryptVector);

								session.setUserTokenId(userTokenId);

								session.setUserId(loginInfo.getString(EiServiceConstant.PARAMETER_USER_ID));

								session.setUserName(userName);

								session.setPassWord(loginInfo.getString(EiServiceConstant.PARAMETER_PASSWORD));
								httpAgent.setEncryptKey(encryptKey);

								httpAgent.setEncryptVector(encryptVector);

								httpAgent.setUsertokenid(userTokenId);

								mLoginEiInfo = loginInfo;
								resultInfo = resultEiInfo;

							} else {
								resultInfo.setMsg("返回数据格式不完整！");
							}
						}
					}// end of   resultEiInfo==null

				} catch (Exception e) {

					// Covers UTF-8 decoding, parsing and cast failures; resultInfo is still the
					// FAILED default here.
					Log.v(TAG, "catch exception  编码或数据转换错误！");
					resultInfo.setMsg("编码或数据转换错误！");
				}

			}

		}

		return resultInfo;

	}

	/**
	 * 异步登录，完成后通过反射调用回调方法
	 * 
	 * @param loginInfo
	 *            登录信息
	 * @param resultHandler
	 *            回调对象
	 * @param callback
	 *            回调方法名
	 */
	public void loginAsyn(final EiInfo loginInfo, final Object resultHandler,
			final String callback) {
		// Like callService, this Handler binds to the caller's Looper; only an EiInfo result
		// reaches the callback, and a reflection failure is logged and ignored.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.obj != null && msg.obj instanceof EiInfo) {
					Method method;
					try {
						EiInfo resultInfo = (EiInfo) msg.obj;
						method = resultHandler.getClass().getMethod(callback,
								EiInfo.class);
						method.invoke(resultHandler, resultInfo);
					} catch (Exception e) {
						Log.i("LOGIN ASYNC", "REFLECT INVOKE METHOD ERROR!"
								+ e.getClass());
						return;
					}
				}
			}
		};

		// 启动异步调用线程
		Thread asyncCallThread = new Thread() {
			@Override
			public void run() {
				/** 同步调用获取消息发送 */
				EiInfo resultInfo = login(loginInfo);
				Message msg;
				msg = handler.obtainMessage(0, resultInfo);
				handler.sendMessage(msg);
			}
		};
		asyncCallThread.start();

	}

	/**
	 * 以下为抽象方法区
	 */

	/**
	 * 创建泛型类实例
	 * 
	 * @return T 实例对象
	 */
	abstract T constructInfo();

	/**
	 * 设置请求包是否压缩
	 * 
	 * @param info
	 *            请求包
	 * @return 是否压缩
	 */
	abstract String isCompressdata(T info);

	/**
	 * 设置请求包是否加密
	 * 
	 * @param info
	 *            请求包
	 * @return 是否加密
	 */
	abstract String isEncryptdata(T info);

	/**
	 * 设置请求包是否指定返回状态
	 * 
	 * @param info
	 *            请求包
	 * @return 是否指定返回状态
	 */
	abstract String isReturnBytes(T info);

	/**
	 * 设置请求包是否指定设置返回数据类型
	 * 
	 * @param info
	 *            请求包
	 * @return 是否指定设置返回数据类型
	 */
	abstract String isSetDataType(T info);

	/**
	 * 为请求信息泛型类设置其子属性值
	 * 
	 * @param info
	 *            针对泛型类
	 * @param name
	 *            属性名称
	 * @param value
	 *            属性值
	 */
	abstract void set(T info, String name, Object value);

	/**
	 * 取请求信息泛型类的子属性值
	 * 
	 * @param info
	 *            针对泛型类
	 * @param name
	 *            属性名称
	 * @return 属性值
	 */
	abstract Object get(T info, String name);

	/**
	 * 通过字符串转换成指定的请求泛型信息类型
	 * 
	 * @param string
	 *            字符串
	 * @return 请求泛型信息
	 */
	abstract T parseString2Info(String string);

	/**
	 * 把指定的请求泛型信息类转换成字符串
	 * 
	 * @param info
	 *            请求泛型信息
	 * @return 字符串
	 */
	abstract String info2String(T info);

	/**
	 * 构建调用错误时返回的信息类
	 * 
	 * @return 请求泛型信息
	 */
	abstract T constructErrorInfo();

	/**
	 * 把指定的请求泛型信息类转换成字符串,用于记录操作日志
	 * 
	 * @param info
	 *            请求泛型信息
	 * @return 字符串
	 */
	abstract String info2LogString(T info);

}
