/*
 * Checks a remote service for a newer version of the running app and offers to download it.
 * update() sends the query and returns at once. The service agent then invokes
 * getServerVersionCallback, found by its method name, with the reply. The callback stores the
 * download address in strURL and compares the server's version with the installed versionName. If
 * the server is newer, it shows a dialog whose update button opens strURL in a viewer activity.
 * strURL is shared state written by the callback and read later when the button is clicked.
 */
package com.renrirex.iplat4mlibrary.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.renrirex.iplat4mlibrary.R;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.uitls.StartUpHelper;

/**
 * 应用程序更新工具包.包含应用程序的更新所需的全部方法实现.
 * 1.检测服务器是否有新版本<br/>
 * 2.对比版本<br/>
 * 3.弹出下载提示<br/>
 * 4.弹出后下载新版本<br/>
 */

public class UpdateManager {
    private static final String TAG = "UpdateManager";

    private Activity activity = null;

    private String versionName = "";

    private String strURL = "";

    public UpdateManager(Activity activity) {
        this.activity = activity;

    }

    /**
     * 检测应用程序更新版本信息.
     */
    public int update() {
        getServerVersionByService(); // 调用服务器查询最新版本
        // Always returns 0: the outcome arrives later through getServerVersionCallback, not
        // through this return value.
        return 0;
    }

    // 获取当前客户端版本信息
    private String getCurrentVersion() {
        // Reads versionName from the package manager for this app's own package and caches it in
        // the field. Returns null if the package cannot be found.
        try {
            PackageInfo info = this.activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Exception StackTrace:", e.getMessage());
        }
        return null;
    }

    // 调用服务器查询最新版本
    private void getServerVersionByService() {

        EiInfo inInfo = new EiInfo();
        // The service identifies the app by its package name.
        inInfo.set("appCode", activity.getApplicationInfo().packageName); // 移动应用的应用编码
        inInfo.set("projectName", "platmbs");
        inInfo.set("serviceName", "MA0000");
        inInfo.set("methodName", "queryForLatestVersion");
        inInfo.set("parameter_compressdata", "true");
        inInfo.set("parameter_encryptdata", "false");

        //获得servicebinder
        EiService key = EiService.getBoundService();
        // With a bound EiService, its agent's HTTP settings are set before the call: agent and
        // login services come from ConfigUtil with IPlat4MHelper defaults, plus a fixed key and
        // vector and no user token. Without a bound service, the StartUpHelper agent is used as it
        // stands.
        if (key != null) {
            EiServiceAgent agent = EiService.getBoundService().getAgent();
            if (agent != null) {
                agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(activity, IPlat4MHelper
                        .getAgentServiceDef()));
                agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(activity, IPlat4MHelper
                        .getLoginServiceDef()));
                agent.httpAgent.setEncryptKey("0123456789abcdef");
                agent.httpAgent.setEncryptVector("0123456789abcdef");
                agent.httpAgent.setUsertokenid(null);
                // The agent calls back by this method name, so renaming getServerVersionCallback
                // breaks the update check.
                agent.callService(inInfo, this, "getServerVersionCallback");
            } else {
                Log.e(TAG, "agent为空");
            }
        } else {
            EiServiceAgent agent = StartUpHelper.getStartUpHelper(activity).getServiceAgent();
            if (agent != null) {
                agent.callService(inInfo, this, "getServerVersionCallback");
            } else {
                Log.e(TAG, "agent为空");
            }
        }
    }

    // 服务器查询最新版本返回的回调函数
    public void getServerVersionCallback(EiInfo info) {

        // Any status other than 1 is treated as a failed query, and nothing is shown to the user.
        if (info.getStatus() == 1) {
            Log.i(TAG, "成功调用查询服务端应用版本服务	");
            String serverVersionName = info.getString("versionExternalNo"); // 获取返回服务器应用版本信息
            // Stored in the field so the dialog's update button can read it when clicked.
            strURL = info.getString("appVersionPack"); // 获取应用下载路径

            Log.v(TAG, "serverVersionName: " + serverVersionName);
            Log.v(TAG, "strURL: " + strURL);
            Log.v(TAG, "CurrentVersion: " + getCurrentVersion());

            // Only code 1 leads to the dialog. The -1 case and every other code are only logged.
            int code = ConfigUtil.versionCompare(serverVersionName,
                    getCurrentVersion()); // 比较版本，并将结果赋予code
            Log.v(TAG, "code: " + code);

            if (code == 1) { // 返回1，服务器端版本高，并弹出下载提示
                String whatNew = info.getString("versionNote");
                showUpdateDialog(whatNew);
            } else if (code == -1) { // 返回-1，服务器的版本为null
                Log.e(TAG, "Compare 服务器的版本为null	");
                Log.v(TAG, "检测不到服务端版本信息!");
            } else { // 其他结果，不需要更新
                Log.v(TAG, "Compare 服务器与移动端版本结果：code:" + code);
            }

        } else { // 回调中查询子接口异常

            Log.e(TAG, "CallBack出错	");
            Log.v(TAG, "检测不到服务端版本信息!");
        }

    }

    /**
     * 更新提示信息dialog
     *
     * @param whatNew 版本更新新特性
     */
    private void showUpdateDialog(String whatNew) {
        String appName = this.activity.getApplicationInfo().loadLabel(this.activity.getPackageManager()).toString();
        Drawable iconD = this.activity.getApplicationInfo().loadIcon(this.activity.getPackageManager());
        String strFeatures = "";
        // For example, "bug fixes" becomes "新特性：bug fixes", while null, "" and " " all become a
        // single space.
        if (whatNew != null && !"".equals(whatNew) && !" ".equals(whatNew)) {
            strFeatures = "新特性：" + whatNew;
        } else {
            strFeatures = " ";
        }
        //mipmap/baowu_icon
        if (iconD == null) {
            // Falls back to the bundled icon when the application icon cannot be loaded.
            iconD = this.activity.getResources().getDrawable(R.mipmap.baowu_icon);
        }
        new AlertDialog.Builder(this.activity)
                .setIcon(iconD) // 设置对话框图标
                .setTitle(appName) // 设置对话框标题
                .setIcon(iconD)
                .setMessage("发现新版本，请更新应用!         " + strFeatures) // 将更新内容显示到对话框上
                .setPositiveButton("更新", new DialogInterface.OnClickListener() { // 设置【更新】按钮
                    public void onClick(DialogInterface dialog,
                                        int whichButton) { // 点击按钮
                        // strURL is read at click time, so it holds the address from the most
                        // recent callback.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)); // 创建intent
                        activity.startActivity(intent); // 打开服务器版apk

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Cancelling only closes the dialog; no download starts and nothing is
                        // recorded.
                        dialog.cancel();
                    }

                })// 设置【取消】按钮
                .show();// 显示更新提示对话
    }

}
