/*
 * Shows the normal login screen: account and password fields, a notice panel, and Reset and Login
 * buttons. When the view is built it sends an asynchronous notice request through the bound
 * EiService agent, and getNoticeInfoCallback later writes row 0 of the reply's "result" block into
 * the notice panel. Login first checks the network type: type 5 only shows a dialog with switching
 * instructions, and any other type clears APNManager.isCTWAP and calls LoginManager.loginSystem.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.login.LoginManager;
import com.renrirex.iplat4mandroid.login.iPlat4MLoginInputFilter;

/**
 * 普通登录界面
 *
 */
public class LoginFragment extends Fragment {
	private static final String TAG = LoginFragment.class.getSimpleName();
	private EditText accountText = null;
	private EditText pwdText = null;
	/**
	 * Created in onCreateView before the Login listener is registered, since that listener calls
	 * it.
	 */
	private LoginManager loginManager = null;
	public static final int ACTIVITY_FAILED = 0;
	public static final int ACTIVITY_SUCCESS = 1;
	
	private View rootView  = null;
	/**
	 * Returns null until onCreateView has run.
	 */
	public View getRootView() {
		return rootView;
	}
	private TextView noticeInfo = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With attachToRoot false, the returned view is the inflated layout, which the fragment
		// manager adds to the container; the lookups below search that layout.
		rootView = inflater.inflate(R.layout.login_fragment, container, false);
		
		this.accountText = (EditText) this.rootView.findViewById(R.id.login_edit_account);
		this.pwdText = (EditText) this.rootView.findViewById(R.id.login_edit_pwd);
		
		// add filter
		this.accountText.setFilters(new InputFilter[] { new iPlat4MLoginInputFilter() });
		
		/**
		 *   公告信息栏
		 */
		
		noticeInfo = (TextView) this.rootView.findViewById(R.id.notice_info);
		noticeInfo.setMovementMethod(ScrollingMovementMethod.getInstance());		// 设置滚动条
		
		// Called after noticeInfo is assigned because the callback writes into it; the reply
		// arrives later, so the panel shows its layout text until then.
		getNoticeInfo();   //调用服务

		Button resetButton = (Button) this.rootView.findViewById(R.id.login_btn_reset);
		// 通过匿名内部类注册按钮事件监听器
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// Reset clears both fields and nothing else.
				LoginFragment.this.accountText.setText("");
				LoginFragment.this.pwdText.setText("");
			}
		});
		
		Button loginButton = (Button) this.rootView.findViewById(R.id.login_btn_login);
		// 通过匿名内部类注册按钮事件监听器
		this.loginManager = new LoginManager(getActivity());

		loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Log.d(this.getClass().getName(), Thread.currentThread().getName() + ":LoginButton onClick  enter!");
				APNManager mAPNManager = new APNManager(getActivity());
				// 5：当前网络为CTWAP
				if (mAPNManager.checkNetworkType() == 5) {
					// For type 5 the dialog's only button has an empty handler, so closing it does
					// nothing more and no login is attempted.
					View mView = LayoutInflater.from(getActivity())
							.inflate(R.layout.nettypeswitch, null);
					new AlertDialog.Builder(getActivity())
							.setIcon(R.drawable.icon).setTitle("请参照图示切换网络类型：")
							.setView(mView)
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).show();
					Log.v(TAG, "Current network is CTWAP");

				} else {
					// Any other network type clears the static CTWAP flag before logging in.
					APNManager.isCTWAP = false;
					loginManager.loginSystem();
				}

			}
		});
		
		return rootView;
	}

	public void forgetPassWordCallback(EiInfo info){
		
	}
	
	/**
	 * 调用服务获取公告信息
	 */
	public void getNoticeInfo(){
	
		// 下面创建调用服务的EiInfo对象
		
		EiInfo inInfo = new EiInfo();
		Log.i("调用getNoticeInfo", "调用getNoticeInfo");
		// These entries name the target project, service and method, and ask for data that is
		// neither compressed nor encrypted.
		inInfo.set("projectName", "platmbs");
		inInfo.set("serviceName", "MP50");
		inInfo.set("methodName", "getNotice");
		inInfo.set("parameter_compressdata", "false");
		inInfo.set("parameter_encryptdata", "false");
		
		// 获取整个应用所使用的EiService实例

		EiService service = EiService.getBoundService();
		
		// 调用服务
		if(service != null){
			// If the bound service or its agent is missing, the request is skipped with only a log
			// line and the notice panel stays unchanged.
			EiServiceAgent agent = service.getAgent();
			if(agent != null){
				// 设置AgentService和LoginService地址
				agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(getActivity(),
						R.string.AgentService));
				// Both addresses are set from ConfigUtil on every call; the callback is then given
				// by its name as a string, which must match getNoticeInfoCallback below.
				agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(getActivity(),
						R.string.LoginService));
				// 调用异步服务，传入结果的回叫目标参数
				agent.callService(inInfo, this, "getNoticeInfoCallback");
			}else{
				Log.v(TAG, "getNoticeInfo()  :  agent is null!!");
			}
		}else{
			Log.v(TAG, "getNoticeInfo()  :  EiService is null!!");
		}
	}
	
	/*
	 * 返回结果来自服务
	 */
	
	public void getNoticeInfoCallback(EiInfo info){
		Log.i("调用getNoticeCallback", "调用getNoticeInfoCallback");
		// Status -1 counts as failure and 1 as success; any other status is ignored.
		if(info.getStatus() == -1){
			Log.i("服务getNoticeCallback调用失败", "服务getNoticeInfoCallback调用失败");
		}else if(info.getStatus() == 1){
			Log.i("服务getNoticeCallback调用成功", "服务getNoticeInfoCallback调用成功");
			// A null or empty "result" block leaves the notice unchanged; with rows, only row 0's
			// noticeContent is shown, so a three-row reply displays just its first notice.
			EiBlock receivedEiBlock = info.getBlock("result");
			if(receivedEiBlock == null){
				Log.v("receivedEiBlock is null!", "receivedEiBlock is null!");
			} else if(receivedEiBlock.getRowCount() > 0){
				Log.v("receivedEiBlock非空!", "receivedEiBlock非空");
				Log.v("receivedEiBlock", "有匹配项");
				Log.v(TAG, (String)receivedEiBlock.getCell(0, "noticeContent"));
				noticeInfo.setText((String)receivedEiBlock.getCell(0, "noticeContent"));
			}
		}
		
	}
}
