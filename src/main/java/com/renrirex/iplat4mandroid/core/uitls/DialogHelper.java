/*
 * Builds two kinds of alert dialog and returns the Builder unshown, so callers can add more
 * settings before show(). Both overloads share one name and differ only in their parameters.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具：调用方只需show()返回的Builder
 */
public class DialogHelper {

    /**
     * 确认对话框：确定执行listener，取消关闭
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message,
                                                       DialogInterface.OnClickListener listener) {
        // A null listener on Cancel still closes the dialog, because AlertDialog dismisses after
        // any button press.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null);
    }

    /**
     * 提示对话框：标题、内容和一个确定按钮
     *
     * @param cancelable 能否用返回键关闭
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       boolean cancelable) {
        // The OK button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null);
    }
}
