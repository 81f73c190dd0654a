package com.renrirex.iplat4m_base.utils.widget.loadingdialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class LoadingDialogHelper {

    private static ProgressDialog sDialog;

    public static void showLoadingView(Context context) {
        showLoadingViewMsg(context, "加载中...");
    }

    public static void showLoadingViewMsg(Context context, String msg) {
        dismissLoadingView();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismissLoadingView() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    sDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在的界面已经关闭
                }
            }
            sDialog = null;
        }
    }
}
