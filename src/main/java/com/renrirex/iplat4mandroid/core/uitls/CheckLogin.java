/*
 * Re-verifies a stored login against the server and routes the user according to the reply. When
 * the network state is 0 or 1, loginSystem shows a loading dialog and starts an asynchronous login
 * with the id and password from the real-time UserSession. The reply arrives in
 * loginCallbackCheck, which either saves the session and opens the main screen, or clears the
 * session and sends the user to password login. loginSystem must run first, because it stores the
 * activity that the callback later uses and finishes. changeID rewrites certain 7-character ids
 * before they are sent.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.util.Log;

import com.renrirex.iplat4m_base.utils.widget.loadingdialog.LoadingDialogHelper;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.monitorNetwork.NetUtil;
import com.renrirex.iplat4mandroid.core.uitls.monitorNetwork.ToastUtils;
import com.renrirex.iplat4mandroid.login.BaoWuUserSession;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;

/**
 * 密码过期，联网登录校验密码框
 */
public class CheckLogin {

    private static final String WU_GANG_START_WITH = "W";
    private static final String WU_GANG_START_WITH_W0 = "W0";
    private static final String WU_GANG_START_WITH_W1 = "W1";
    private static final String WU_GANG_START_WITH_D = "D";
    private static final String WU_GANG_START_WITH_E = "E";
    private static final int WU_GANG_ID_LENGTH = 7;
    /**
     * Set by loginSystem and read by loginCallbackCheck; it is null until loginSystem has run.
     */
    public Activity activity;

    /**
     * 登录系统
     */
    public void loginSystem(Activity activity) {
        this.activity = activity;
        int networkState = NetUtil.getNetWorkState(activity);
        // Any other state value only shows a toast and makes no login call.
        if ((networkState == 1) || (networkState == 0)) {
            LoadingDialogHelper.showLoadingViewMsg(activity, "正在验证...");
            UserSession realTimeUserSession = UserSession.getRealTimeUserSession();
            // The id passes through changeID before login, while the password is used as stored.
            IPlat4MUserInfo userInfo = new IPlat4MUserInfo(changeID(realTimeUserSession.getUserId()), realTimeUserSession.getPassWord());
            EiInfo loginInfo = LoginUtils.getLoginInfo(activity, userInfo);
            // The callback is passed as this object plus the method name as a string, so renaming
            // loginCallbackCheck requires changing this string as well.
            IPlat4MBoundHelper.getInstance().loginAsyn(loginInfo, this, "loginCallbackCheck");
        } else {
            ToastUtils.showLongToastMsg("当前设备无网络，无法登录示例集团");
        }
    }

    /**
     * 登录校验回调
     *
     * @param eiInfo 服务调用返回结果
     */
    public void loginCallbackCheck(EiInfo eiInfo) {
        LoadingDialogHelper.dismissLoadingView();
        Log.i("LOGIN STATUS: ", "" + eiInfo.getStatus());
        // Only status 1 counts as success; any other status is handled as an expired login.
        if (1 == eiInfo.getStatus()) {
            IPlat4MApp.saveUserSession();
            IPlat4MApp.getApp().enterMainScreen(activity);
        } else {
            BaoWuUserSession.clearUserSession();
            IPlat4MApp.clearLoginFlag();
            IPlat4MApp.enterPasswordLoginClearTask();
            ToastUtils.showToastMsg("您的登录已过期，请重新登录");
        }
        // Runs after both branches, so the checking activity is closed whatever the reply.
        activity.finish();
    }

    /**
     * 转换7位且以W0/W1开头的用户id
     *
     * @param userId 用户id
     * @return 用户id
     */
    public static String changeID(String userId) {

        // Example: "W012345" becomes "D12345" and "W1ABCDE" becomes "EABCDE", so the result is one
        // character shorter. Ids of any other length, and 7-character W ids with another second
        // character such as "W212345", are returned unchanged.
        if (userId.length() == WU_GANG_ID_LENGTH && userId.startsWith(WU_GANG_START_WITH)) {
            if (userId.startsWith(WU_GANG_START_WITH_W0)) {
                userId = WU_GANG_START_WITH_D + userId.substring(2);

            } else if (userId.startsWith(WU_GANG_START_WITH_W1)) {
                userId = WU_GANG_START_WITH_E + userId.substring(2);
            }
        }
        return userId;
    }


}
