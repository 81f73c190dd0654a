/*
 * Turns a file URL into a preview page. callFileService sends the URL to the file service without
 * a user session, and callFileServiceCallback takes the converted URL from the reply.
 * startFileActivity then shows that URL in a web activity, using the tablet variant on tablets.
 * Failures at either step surface only as toasts.
 */
package com.renrirex.iplat4mandroid.util.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mandroid.ui.activity.WebActivity;
import com.renrirex.iplat4mandroid.ui.activity.WebActivityPad;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

/**
 * 文件预览服务工具类
 *
 */
public class FileServiceHelper {

    private final static String TAG = FileServiceHelper.class.getSimpleName();

    private final Context mContext;

    public FileServiceHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 文件预览服务
     */
    public void callFileService(String fileUrl) {
        // The URL must contain the text name somewhere, e.g. in a query parameter; otherwise a
        // toast is shown and nothing is sent.
        if(!fileUrl.contains("name")){
            ToastUtils.showShort(mContext, "fileURL需要拼接name");
            return;
        }
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "FileService"); // 总工程名
        eiInfo.set("parameter_encryptdata", "false"); // 是否加密
        eiInfo.set("parameter_compressdata", "true"); // 是否压缩
        // The app's own package name is sent as the app code.
        eiInfo.set("appcode", mContext.getPackageName());
        eiInfo.set("fileurl", fileUrl);
        // The reply comes back through callFileServiceCallback, found by this name string.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(eiInfo, this, "callFileServiceCallback");
    }

    public void callFileServiceCallback(EiInfo eiInfo) {
        // On status 1 the reply's fileurl is opened in place of the original URL; any other status
        // shows a toast suggesting a retry or a PC.
        if (1 == eiInfo.getStatus()) {
            String viewFileUrl = eiInfo.getString("fileurl");
            Log.i(TAG, viewFileUrl);
            startFileActivity(viewFileUrl);
        } else {
            ToastUtils.showShort(mContext, "当前文档转换异常，请稍后再试。或通过PC访问协同办公获取该附件内容。");
        }
    }

    /**
     * 打开文件预览页面
     *
     * @param fileUrl 文件url
     */
    private void startFileActivity(String fileUrl) {
        // The title and the URL travel as the PAGE_TITLE and FILE_VIEW_URL extras.
        Intent intent = new Intent(mContext, getWebActivityClass());
        intent.putExtra("PAGE_TITLE", "文档预览");
        intent.putExtra("FILE_VIEW_URL", fileUrl);
        mContext.startActivity(intent);
    }

    private Class<?> getWebActivityClass() {
        if (DeviceUtils.isTablet()) {
            return WebActivityPad.class;
        } else {
            return WebActivity.class;
        }
    }

}
