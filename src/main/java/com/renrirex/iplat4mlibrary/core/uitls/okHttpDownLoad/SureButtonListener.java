/*
 * Dialog confirm handler that cancels the current download through the shared DownloadUtil
 * instance, then dismisses the dialog.
 */
package com.renrirex.iplat4mlibrary.core.uitls.okHttpDownLoad;

import android.content.DialogInterface;

/**
 * 确定按钮监听事件
 */
class SureButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadUtil.get().cancelDownLoad();
        dialog.cancel();
    }
}
