/*
 * Checks the server for a newer version of this app and offers to download it. update sends a
 * queryForLatestVersion request keyed by the app's package name. The request goes through the
 * bound service's agent if one exists, otherwise through the helper's agent built from the stored
 * config. getServerVersionCallback compares the server's external version number with the
 * installed versionName, and when the comparison gives 1 it shows a dialog whose update button
 * downloads the package URL. The dialog is built from mContext, so that context must be able to
 * show dialogs, such as an Activity.
 */
package com.renrirex.iplat4mlibrary.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.R;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mlibrary.login.HelperConfig;

public class IPlat4MUpdateManager {

    private static final String TAG = "UpdateManager";

    private final Context mContext;
    private final HelperConfig mHelperConfig;

    /**
     * 构造函数
     */
    public IPlat4MUpdateManager(Context context, HelperConfig config) {
        this.mContext = context;
        this.mHelperConfig = config;
    }

    /**
     * 请求服务端版本信息，始终返回0
     */
    public int update() {
        getServerVersionByService();
        return 0;
    }

    /**
     * 获取当前客户端版本信息VersionName
     */
    private String getCurrentVersion() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Exception StackTrace:", e.getMessage());
        }
        // Returns null when the package cannot be found, and that null is then passed into the
        // version comparison.
        return null;
    }

    private void getServerVersionByService() {
        EiInfo input = new EiInfo();
        input.set("appCode", mContext.getApplicationInfo().packageName); //直接设置appCode
        input.set("projectName", "platmbs");
        input.set("serviceName", "MA0000");
        input.set("methodName", "queryForLatestVersion");
        input.set("parameter_compressdata", "true");
        input.set("parameter_encryptdata", "false");

        // 更新agent配置
        if (EiService.getBoundService() != null) {
            EiServiceAgent agent = EiService.getBoundService().getAgent();
            if (agent != null) {
                agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(mContext, IPlat4MHelper.getAgentServiceDef()));
                agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(mContext, IPlat4MHelper.getLoginServiceDef()));
                agent.httpAgent.setEncryptKey("<ENCRYPT_KEY>");
                agent.httpAgent.setEncryptVector("<ENCRYPT_VECTOR>");
                agent.httpAgent.setUsertokenid(null); //设置用户令牌
                agent.callService(input, this, "getServerVersionCallback");
            } else {
                Log.e(TAG, "agent为空");
            }
        } else {
            // Without a bound service, the helper built from mHelperConfig supplies the agent, and
            // its token is left as it is.
            EiServiceAgent serviceAgent = IPlat4MHelper.getIPlat4MHelper(this.mHelperConfig).getServiceAgent();
            if(serviceAgent != null) {
                serviceAgent.callService(input, this, "getServerVersionCallback");
            }else {
                Log.e(TAG, "agent为空");
            }
        }
    }

    public void getServerVersionCallback(EiInfo recEi) {
        if (recEi.getStatus() == 1) {
            Log.i(TAG, "成功调用查询服务端应用版本服务\t");
            String strVersion = recEi.getString("versionExternalNo"); //服务器应用外部版本号
            String strURL = recEi.getString("appVersionPack");
            Log.v(TAG, "serverVersionName: " + strVersion);
            Log.v(TAG, "strURL: " + strURL);
            Log.v(TAG, "CurrentVersion: " + this.getCurrentVersion());
            // A result of 1 means the server version is newer, and only then is the dialog shown;
            // -1 is logged as a missing server version, and any other result is only logged.
            int code = ConfigUtil.versionCompare(strVersion, this.getCurrentVersion());
            Log.v(TAG, "code: " + code);
            if (code == 1) {
                this.showUpdateDialog(recEi.getString("versionNote"), strURL);
            } else if (code == -1) {
                Log.e(TAG, "Compare 服务器的版本为null\t");
                Log.v(TAG, "检测不到服务端版本信息!");
            } else {
                Log.v(TAG, "Compare 服务器与移动端版本结果：" + "code:" + code);
            }
        } else {
            Log.e(TAG, "CallBack出错\t");
            Log.v(TAG, "检测不到服务端版本信息!");
        }
    }

    /**
     * 显示升级提示对话框
     */
    private void showUpdateDialog(String strNote, final String strURL) {
        String appName = this.mContext.getApplicationInfo().loadLabel(this.mContext.getPackageManager()).toString();
        Drawable appIcon = this.mContext.getApplicationInfo().loadIcon(this.mContext.getPackageManager());
        String strMsg = " ";
        // A null, empty or single-space note leaves the message as one space.
        if (strNote != null && strNote.equals("") == false && strNote.equals(" ") == false)
            strMsg = "升级提示" + ":" + strNote;
        if (appIcon == null) {
            // Falls back to the library's bundled icon when the app icon cannot be loaded.
            appIcon = this.mContext.getResources().getDrawable(R.mipmap.baowu_icon);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setIcon(appIcon)
                .setTitle(appName)
                .setIcon(appIcon)
                .setMessage("发现新版本，请更新应用!" + "\n " + strMsg)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is saved under the package name plus ".apk", so a package
                        // "a.b" gives "a.b.apk".
                        String appName = mContext.getPackageName() + ".apk"; //保存文件的名称
                        //更新应用
                        FileDownloadHelper fileDownloadHelper = new FileDownloadHelper(mContext);
                        fileDownloadHelper.showDownAppProgress(strURL, appName);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog, and no further check is scheduled.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
