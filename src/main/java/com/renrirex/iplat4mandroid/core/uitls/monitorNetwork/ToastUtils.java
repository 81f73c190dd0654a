/*
 * Shows messages through one shared Toast held in a static field.
 */
package com.renrirex.iplat4mandroid.core.uitls.monitorNetwork;

import android.widget.Toast;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;

public class ToastUtils {

    /**
     * Created on first use and reused afterwards, so a new message replaces the current text
     * instead of stacking; the duration set at creation is kept.
     */
    public static Toast mToast;
	public static void showToastMsg(String msg){
		if(mToast==null){
		mToast = Toast.makeText(IPlat4MApp.getContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
		}else{
			mToast.setText(msg);
			mToast.show();
		}
	}  
	public static void showLongToastMsg(String msg){
		if(mToast==null){
		mToast = Toast.makeText(IPlat4MApp.getContext(), msg, Toast.LENGTH_LONG);
		mToast.show();
		}else{
			mToast.setText(msg);
			mToast.show();
		}
	}  
}
