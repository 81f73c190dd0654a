/*
 * Runs the login screen: it builds the form, fills the account field from saved user info through
 * UserPresenterImpl, and on the login button either shows a network-switch picture or rewrites the
 * typed ID with changeID and hands the credentials to the presenter. The presenter reports back
 * through the UserView methods, and showError turns each status code into a dialog, two of which
 * can start a device-binding request. The notice text and the binding result come back
 * asynchronously: Iplat4mBoundHelper calls getNoticeInfoCallback or registerCallback on this
 * fragment by method name. mUserNameTransfered is shared: each login click sets it and binding
 * sends it, so binding uses the ID from the last login attempt. isShowAppstoreOutside ties
 * onClick, onStart and onStop together to decide whether leaving the screen closes the activity.
 */
package com.renrirex.iplat4mandroid.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.Iplat4mApplication;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling;
import com.renrirex.iplat4mandroid.core.uitls.ei.service.APNManager;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.UserInfo;
import com.renrirex.iplat4mandroid.presenter.impl.UserPresenterImpl;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.Iplat4mBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mlibrary.core.uitls.TeleUtils;
import com.renrirex.iplat4mlibrary.login.iPlat4MLoginInputFilter;

import java.util.HashMap;
import java.util.Map;

import loadingdialog.LoadingDialogHelper;

public class LoginFragment extends Fragment implements
		UserView, View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String TAG = "LoginFragment";

	private EditText mAccountText = null;
	private EditText mPwdText = null;
	private View mRootView = null;
	private TextView mNoticeInfoTV = null;
	/**
	 * Set true only when the outside store is opened, cleared in onStart, and read in onStop to
	 * keep the activity alive while the store screen is in front.
	 */
	private Boolean isShowAppstoreOutside = false;

	/**
	 * Holds the ID after changeID from the most recent login click; registerDeviceToServer sends
	 * it as userId, so it is still null if binding runs before any login click.
	 */
	private String mUserNameTransfered;

	private GestureDetector mDetector;// 用户捕获手势

	private UserPresenterImpl mUserPresenter;

	private TextView mVersionTV;

	private ImageView mIvLoginIDDel;
	private ImageView mIvLoginPwdDel;

	/**
	 * Together these rewrite a 7-character ID that starts with W0 or W1 into a 6-character one
	 * that starts with D or E, and back again; for example "W012345" becomes "D12345" and "E12345"
	 * becomes "W112345".
	 */
	private static final int WU_GANG_ID_LENGTH = 7; // 物港的ID长度
	private static final int WU_GANG_ID_CHANGED_LENGTH = 6; // 物港的ID长度改变后的长度
	private static final String WU_GANG_START_WITH = "W"; // 物港的ID前缀
	private static final String WU_GANG_START_WITH_W0 = "W0"; // 物港的ID前缀
	private static final String WU_GANG_START_WITH_D = "D"; // 物港的ID改变后的前缀
	private static final String WU_GANG_START_WITH_W1 = "W1"; // 物港的ID前缀
	private static final String WU_GANG_START_WITH_E = "E"; // 物港的ID改变后的前缀

	/**
	 * Returns null until onCreateView has run.
	 */
	public View getRootView() {
		return mRootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mRootView = inflater.inflate(R.layout.login_fragment, container, false);
		// The fragment is the gesture listener, and the root view passes every touch to onTouch,
		// which feeds it to this detector.
		mDetector = new GestureDetector(this);
		mRootView.setOnTouchListener(this);
		mRootView.setLongClickable(true);
		mUserPresenter = new UserPresenterImpl(this);
		mAccountText = (EditText) mRootView.findViewById(R.id.login_edit_account);
		mPwdText = (EditText) mRootView.findViewById(R.id.login_edit_pwd);
		// Only the account field gets the library filter; the password field takes input as typed.
		mAccountText.setFilters(new InputFilter[]{new iPlat4MLoginInputFilter()});
		mNoticeInfoTV = (TextView) mRootView.findViewById(R.id.notice_info);
		ImageView img = (ImageView) mRootView.findViewById(R.id.isTest);

        // The isTest image is hidden unconditionally.
        img.setVisibility(View.GONE);

		// Starts an asynchronous request whose callback writes into mNoticeInfoTV, so that view
		// must be looked up before this call, as it is above.
		getNoticeInfo(); // 获取登录提示信息

		Button loginButton = (Button) mRootView.findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);
		mVersionTV = (TextView) mRootView.findViewById(R.id.tv_version);
		// Used only when the application reports no version; a reported "2.3" is shown as "v2.3".
		String version = "v1.0.0";
		if (Iplat4mApplication.getCurrentVersion() != null)
			version = "v" + Iplat4mApplication.getCurrentVersion();
		mVersionTV.setText(version);

		mIvLoginIDDel = (ImageView) mRootView.findViewById(R.id.iv_login_id_del);
		mIvLoginIDDel.setOnClickListener(this);
		mIvLoginPwdDel = (ImageView) mRootView.findViewById(R.id.iv_login_pwd_del);
		mIvLoginPwdDel.setOnClickListener(this);

		mRootView.findViewById(R.id.appstore_outside_tv).setOnClickListener(this);

		// Finds the same view as mAccountText; the watcher only shows or hides the account clear
		// icon.
		EditText etLoginId = (EditText) mRootView.findViewById(R.id.login_edit_account);
		etLoginId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means an account made of spaces hides the clear icon, while the
				// password watcher below counts raw length, so spaces there show it.
				String loginId = s.toString().trim();
				if (loginId.length() > 0) {
					mIvLoginIDDel.setVisibility(View.VISIBLE);
				} else {
					mIvLoginIDDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		EditText etLoginPwd = (EditText) mRootView.findViewById(R.id.login_edit_pwd);
		etLoginPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				if (length > 0) {
					mIvLoginPwdDel.setVisibility(View.VISIBLE);
				} else {
					mIvLoginPwdDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		//读取保存的用户名
		mUserPresenter.getUserInfo();

		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn_login://登录
				Log.d(getClass().getName(), Thread.currentThread().getName() + ":LoginButton onClick  enter!");
				APNManager mAPNManager = new APNManager(getActivity());
				// For this network type no login request is sent; the dialog shows a picture of
				// how to switch, and its button only closes it.
				if (mAPNManager.checkNetworkType() == 5) //Current network is CTWAP
				{
					LayoutInflater factory = LayoutInflater.from(getActivity());
					View mView = factory.inflate(R.layout.nettypeswitch, null);

					new AlertDialog.Builder(getActivity())
							.setIcon(R.mipmap.baowu_icon)
							.setTitle("请参照图示切换网络类型：")
							.setView(mView)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();

					Log.v(TAG, "Current network is CTWAP");
				} else {
					// The account is not trimmed before changeID, so a 7-character ID with a
					// trailing space is sent unchanged; the password is sent exactly as typed.
					String userName = mAccountText.getText().toString();
					mUserNameTransfered = changeID(userName);

					mUserPresenter.login(new UserInfo(mUserNameTransfered, mPwdText.getText().toString()));

				}

				break;
			case R.id.iv_login_id_del://清除登陆id
				// Emptying the field fires afterTextChanged, which hides the matching clear icon.
				mAccountText.setText(null);
				break;
			case R.id.iv_login_pwd_del://清除登陆密码
				mPwdText.setText(null);
				break;
			case R.id.appstore_outside_tv://去外部商城

				// The flag is set before launching so that onStop, which runs once the store
				// covers this screen, does not finish the activity.
				isShowAppstoreOutside = true;

				UIHelper.showAppstoreOutside(getContext());
				break;
		}
	}

	/**
	 * 更改物港的用户ID，供服务器账户验证功能使用
	 */
	private String changeID(String userName) {
		// Only a 7-character ID starting with W is rewritten: W0 becomes D and W1 becomes E,
		// keeping everything after the first two characters, so "W112345" gives "E12345";
		// "W212345", "W01234" and other IDs come back unchanged.
		if (userName.length() == WU_GANG_ID_LENGTH
				&& userName.startsWith(WU_GANG_START_WITH)) {
			if (userName.startsWith(WU_GANG_START_WITH_W0)) {
				return WU_GANG_START_WITH_D
						+ userName.substring(2, userName.length());
			} else if (userName.startsWith(WU_GANG_START_WITH_W1)) {
				return WU_GANG_START_WITH_E
						+ userName.substring(2, userName.length());
			}
			return userName;
		} else {
			return userName;
		}

	}

	/**
	 * 将D开头的6位ID改为W0开头，将E开头的6位ID改为W1开头
	 */
	private String unChaneID(String userName) {
		// Inverse of changeID for 6-character IDs: the leading E or D is replaced by W1 or W0, so
		// "D12345" gives "W012345"; any other length or prefix is returned unchanged.
		if (userName.startsWith(WU_GANG_START_WITH_E)
				&& userName.length() == WU_GANG_ID_CHANGED_LENGTH) {
			userName = WU_GANG_START_WITH_W1
					+ userName.substring(1, userName.length());
			return userName;
		} else if(userName.startsWith(WU_GANG_START_WITH_D)
				&& userName.length() == WU_GANG_ID_CHANGED_LENGTH){
			userName = WU_GANG_START_WITH_W0
					+ userName.substring(1, userName.length());
			return userName;
		}
		return userName;
	}

	@Override
	public void showLoading() {
		// Both loading methods delegate to LoadingDialogHelper; only showing needs a context.
		LoadingDialogHelper.showLoadingView(getContext());
	}

	@Override
	public void hideLoading() {
		LoadingDialogHelper.dismissLoadingView();
	}

	@Override
	public void showError(EiInfo eiInfo) {
		// One builder is filled by exactly one branch with a title, the server message and
		// buttons; statuses not matched by any branch fall to the generic "try later" dialog at
		// the end.
		int status = eiInfo.getStatus();
		String errorMsg = eiInfo.getMsg();

		AlertDialog.Builder EFAlert = new AlertDialog.Builder(getContext());

		if (status == IPlat4MServiceStatus.INVALID_USER) {
			EFAlert.setTitle("用户名错误,请重新输入!").setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (status == IPlat4MServiceStatus.INVALID_PASSWORD) {
			EFAlert.setTitle("密码错误,请重新输入!").setIcon(R.mipmap.baowu_icon)
					.setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (status == IPlat4MServiceStatus.FAILED) {
			// A FAILED status is split by local network state: with no network the button opens
			// wireless settings, otherwise the generic retry message is shown.
			Log.v(TAG, "-1 访问服务器失败");
			boolean isNetWorkAvail = NetWorkUtil.isNetWorkAvailable(getActivity());

			if (!isNetWorkAvail) {
				EFAlert.setTitle("网络连接异常,请检查网络!").setMessage(errorMsg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opening settings stops this fragment, and onStop then finishes
								// the activity because only the outside store sets the keep-alive
								// flag.
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						});
			} else {
				Log.v(TAG, "网络正常，服务器返回-1");
				EFAlert.setTitle("服务暂时无法访问,请稍后再试").setMessage(errorMsg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		} else if (status == IPlat4MServiceStatus.DEVICE_LOCKED) {
			// The rebind button sends the binding request first and then closes the dialog; the
			// loading view from registerDeviceToServer stays up until registerCallback.
			EFAlert.setTitle("设备绑定请求正在审核!").setIcon(R.mipmap.baowu_icon)
					.setMessage(errorMsg)
					.setPositiveButton("重新绑定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							registerDeviceToServer();
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if (status == IPlat4MServiceStatus.UNAUTHENTIFICATION) {
			// Choosing yes sends the binding request; choosing no cancels the dialog.
			EFAlert.setTitle("设备未绑定，是否绑定?").setMessage(errorMsg)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							registerDeviceToServer();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		} else if (status == -11) {
			EFAlert.setTitle("用户未激活").setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (status == -12) {
			EFAlert.setTitle("用户名或密码错误").setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (status == -13) {
			EFAlert.setTitle("用户没有系统登录权限").setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			Log.v(TAG, "进入异常的其他错误状态" + Integer.toString(status));
			EFAlert.setTitle("服务暂时无法访问,请稍后再试").setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// The icon is set after the branches so every dialog gets it, including those that did not
		// set one.
		EFAlert.setIcon(R.mipmap.baowu_icon).show();

		// showError is the failure path of a login click, so this log marks the end of that
		// click's handling.
		Log.d(getClass().getName(), Thread.currentThread().getName() + ":LoginButton onClick  end!");
	}

	/**
	 * 获取到保存的用户的信息
	 *
	 * @param userInfo
	 */
	@Override
	public void setUserInfo(UserInfo userInfo) {
		// Saved names are stored in the changed form, so unChaneID restores what the user typed,
		// and focus moves to the password field; a null or empty name leaves both fields as they
		// are.
		String userName = userInfo.getUserName();
		if (!TextUtils.isEmpty(userName)) {
			mAccountText.setText(unChaneID(userName));//还原用户名
			mPwdText.requestFocus();
		}
	}

	/**
	 * 清除登录密码
	 */
	@Override
	public void clearUserPwd() {
		// Clearing the text fires the password watcher, which hides the password clear icon.
		mPwdText.setText("");
	}

	private void registerDeviceToServer() {
		// Builds the binding request: header parameters, then a result block whose four columns
		// are placed at positions 0 to 3, then one row keyed by those column names.
		EiInfo inInfo = new EiInfo();
		inInfo.set("projectName", "platmbs");
		inInfo.set("serviceName", "ML00");
		inInfo.set("methodName", "bindingUserAndDevice");
		inInfo.set("parameter_compressdata", "true");
		inInfo.set("parameter_encryptdata", "false");
		inInfo.set("parameter_clienttypeid", "android");
		inInfo.set("parameter_clienidtversion", Build.VERSION.RELEASE);

		EiBlockMeta meta = new EiBlockMeta();
		EiColumn userColumn = new EiColumn("userId");
		userColumn.setPos(0);
		meta.addMeta(userColumn);

		EiColumn imeiColumn = new EiColumn("deviceId");
		imeiColumn.setPos(1);
		meta.addMeta(imeiColumn);

		EiColumn typeColumn = new EiColumn("deviceType");
		typeColumn.setPos(2);
		meta.addMeta(typeColumn);

		EiColumn globaldeviceColumn = new EiColumn("globaldeviceid");
		globaldeviceColumn.setPos(3);
		meta.addMeta(globaldeviceColumn);

		// The block is created under EiConstant.resultBlock here and fetched back by the same key
		// below to receive the row.
		inInfo.addBlock(EiConstant.resultBlock).addBlockMeta(meta);
        Map<String, String> deviceInfo = new HashMap<String, String>();
		EditText accountText = (EditText) getActivity().findViewById(
				R.id.login_edit_account);
		// The same device identifier is sent as both deviceId and globaldeviceid.
		String imeiNum = TeleUtils.getDeviceIdOrUUID(getContext());

		deviceInfo.put("userId", mUserNameTransfered);
		deviceInfo.put("deviceId", imeiNum);
		deviceInfo.put("deviceType", "android");
		deviceInfo.put("globaldeviceid", imeiNum);

		inInfo.getBlock(EiConstant.resultBlock).addRow(deviceInfo);

		// This loading view is dismissed first thing in registerCallback, whatever the result.
		LoadingDialogHelper.showLoadingViewMsg(getContext(), "设备绑定中，请稍等...");
		//登录之前的申请绑定不需要用户id
		Iplat4mBoundHelper.getInstance().callServiceAnonymous(inInfo, this,"registerCallback" );
	}

	/**
	 * 注册服务请求 异步回调
	 *
	 * @param info
	 */
	@ErrorHandling
	public void registerCallback(EiInfo info)  {
		// Status 1 shows the success dialog; any other status shows the failure dialog, both with
		// the server message.
		LoadingDialogHelper.dismissLoadingView();
		if (info.getStatus() == 1) {
			new AlertDialog.Builder(getContext())
					.setTitle("绑定申请成功")
					.setIcon(R.mipmap.baowu_icon)
					.setMessage(info.getMsg())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									dialog.dismiss();
								}
							}).show();
		} else {
			new AlertDialog.Builder(getContext())
					.setTitle("绑定申请失败")
					.setIcon(R.mipmap.baowu_icon)
					.setMessage(info.getMsg())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Every gesture callback returns false or does nothing, so the detector recognises gestures
	 * without this fragment acting on any of them.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	                        float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                       float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result as the touch listener's consumed flag.
		return mDetector.onTouchEvent(event);
	}

	/**
	 * 获取登录提示信息 异步
	 */
	public void getNoticeInfo() {

		// Anonymous call, as no user is logged in yet; unlike the binding request it asks for
		// uncompressed data.
		EiInfo inInfo = new EiInfo();
		Log.i("调用getNoticeInfo", "调用getNoticeInfo");

		inInfo.set("projectName", "platmbs");
		inInfo.set("serviceName", "MP50");
		inInfo.set("methodName", "getNotice");
		inInfo.set("parameter_compressdata", "false");
		inInfo.set("parameter_encryptdata", "false");

		Iplat4mBoundHelper.getInstance().callServiceAnonymous(inInfo, this,"getNoticeInfoCallback");

	}

	/**
	 * 获取提示信息 异步回调
	 *
	 * @param info
	 */
	@ErrorHandling
	public void getNoticeInfoCallback(EiInfo info) {
		Log.i("调用getNoticeCallback", "调用getNoticeInfoCallback");
		// A status of -1 is only logged, and any status other than -1 or 1 is ignored, so the
		// notice view keeps its layout text in those cases.
		if(info.getStatus() == -1){
			Log.i("服务getNoticeCallback调用失败", "服务getNoticeInfoCallback调用失败");
		}
		else if (info.getStatus() == 1) {
			Log.i("服务getNoticeCallback调用成功", "服务getNoticeInfoCallback调用成功");
			// Only row 0's noticeContent cell is used; a missing block or an empty block leaves
			// the view unchanged.
			EiBlock receivedEiBlock = info.getBlock("result");

			if (receivedEiBlock == null) {
				Log.v(TAG, "receivedEiBlock is null!");
			} else {
				int receivedRowCount = receivedEiBlock.getRowCount();
				if (receivedRowCount > 0) {
					Log.v("receivedEiBlock非空!", "receivedEiBlock非空");
					Log.v("receivedEiBlock", "有匹配项");
					Log.v(TAG,(String) receivedEiBlock.getCell(0, "noticeContent"));
					mNoticeInfoTV.setText((String) receivedEiBlock.getCell(0, "noticeContent"));
				}
			}
		}
	}

	@Override
	public void enterMainScreen() {
		//显示主界面
		Iplat4mApplication.getApp().enterMainScreen(getActivity());
		// Finishing the login activity after opening the main screen removes it from the back
		// stack.
		getActivity().finish();
	}

	/**
	 * 解绑接口
	 * @param context
	 */
	public void unBound(Context context) {
		// Builds a delete request with a result block holding deviceId and userId; unlike binding,
		// the userId comes from the current UserSession and the columns get no explicit positions.
		EiInfo inInfo = new EiInfo();
		inInfo.set("serviceName", "MPAM03");
		inInfo.set("projectName", "platmbs");
		inInfo.set("methodName", "delete");
		inInfo.set("requestType", "post");
		// 添加表
		EiBlockMeta blockmeta = new EiBlockMeta();
		EiColumn column1 = new EiColumn("deviceId");
		blockmeta.addMeta(column1);
		EiColumn column2 = new EiColumn("userId");
		blockmeta.addMeta(column2);
		EiBlock inquStatusEiBlock = new EiBlock("result");
		inquStatusEiBlock.addBlockMeta(blockmeta);

		HashMap<String, String> map = new HashMap<String, String>();
		String imeiNum = TeleUtils.getDeviceIdOrUUID(context);
		map.put("deviceId", imeiNum);
		map.put("userId", UserSession.getUserSession().getUserId());

		inquStatusEiBlock.addRow(map);

		inInfo.addBlock(inquStatusEiBlock);

		// Uses the non-anonymous call and passes the given context, not this fragment, as the
		// target together with the callback name.
		Iplat4mBoundHelper.getInstance().callService(inInfo, context,"unBoundCallBack");
	}

	@ErrorHandling
	public  void unBoundCallBack(EiInfo eiinfo){
		if (eiinfo.getStatus() == 1) {
			String str = eiinfo.getMsg();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible again, including on return from the outside
		// store, so the next onStop closes the activity unless the store is opened again.
		isShowAppstoreOutside = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any stop other than one caused by opening the outside store finishes the hosting
		// activity.
		if (!isShowAppstoreOutside)
			getActivity().finish();//除了去外部商城页面，其它情况退出就关闭页面
	}
}
