/*
 * Declares how a host shows a waiting ProgressDialog with a default, text or resource message, and
 * hides it.
 */
package com.renrirex.iplat4mandroid.view.dialog;

import android.app.ProgressDialog;

/**
 * dialog加载控件控制类.
 */
public interface DialogControl {
    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(String message);

    ProgressDialog showWaitDialog(int resId);

    void hideWaitDialog();
}
