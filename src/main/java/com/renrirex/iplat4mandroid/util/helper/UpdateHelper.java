/*
 * Checks the server for a newer app release and offers it to the user. checkVersion sends an
 * anonymous service request, and the reply comes back through getServerVersionCallback. When the
 * server version is higher, showUpdateDialog shows the release note with an update button that
 * starts the package download. mContext is used both to build the dialog and to name the
 * downloaded file.
 */
package com.renrirex.iplat4mandroid.util.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;

/**
 * Describe:<br/>
 * <p>
 * APP更新辅助类
 */

public class UpdateHelper {
    private final Context mContext;

    public UpdateHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void checkVersion(String appCode) {
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("appCode", appCode);
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MA0000");
        eiInfo.set("methodName", "queryForLatestVersion");
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        // The callback is given by name as a string, so this literal must stay equal to the name
        // of getServerVersionCallback; the request asks for a compressed, unencrypted reply.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(eiInfo, this, "getServerVersionCallback");
    }

    public void getServerVersionCallback(EiInfo eiInfo) {
        // Status 1 marks a successful reply; any other status is ignored and nothing is shown.
        if (eiInfo.getStatus() == 1) {
            String versionNo = eiInfo.getString("versionExternalNo");
            String must = eiInfo.getString("must");
            String appVersionPack = eiInfo.getString("appVersionPack");
            String curVersionName = IPlat4MApp.getCurrentVersion();

            if (ConfigUtil.versionCompare(versionNo, curVersionName) == 1) {//versionNo 大于 curVersionNo
                // A must flag of "true", in any letter case, makes canCancel false, so a forced
                // update has no later button and cannot be dismissed; any other value, empty or
                // null, leaves the dialog cancellable.
                boolean updateLater = !TextUtils.isEmpty(must) && must.equalsIgnoreCase("true");
                String versionNote = eiInfo.getString("versionNote");
                showUpdateDialog(versionNote, appVersionPack, !updateLater);
            }
        }
    }

    public void showUpdateDialog(String versionNote, String appVersionPack, boolean canCancel) {
        // An empty or null note yields a single space as the message.
        String content = TextUtils.isEmpty(versionNote) ? " " : ("升级提示:\n" + versionNote);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.baowu_icon)
                .setTitle(R.string.app_name)
                .setMessage(content)
                .setPositiveButton(R.string.txt_update_now, (dialog, which) -> {
                    dialog.dismiss();
                    // The file name is the package name plus .apk, e.g. package a.b gives a.b.apk.
                    String format = mContext.getPackageName() + ".apk";
                    new FileDownloadHelper(mContext).showDownAppProgress(appVersionPack, format);
                });
        if (canCancel) {
            builder.setNegativeButton(R.string.txt_update_later, (dialog, which) -> dialog.dismiss());
        }
        builder.setCancelable(canCancel);
        builder.create().show();
    }
}
