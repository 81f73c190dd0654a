/*
 * Wraps an AlertDialog.Builder so that callers set the title, message, icon and buttons, then call
 * show. Settings made after show do not change the dialog already displayed.
 */
package com.example.topnewgrid.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TGAlertDialog {
    AlertDialog.Builder builder;
    
    public TGAlertDialog(Context ctx) {
    	builder = new AlertDialog.Builder(ctx);
    }
    
    /**
     * 设置框的信息
     * @param title
     * @param msg
     * @param iconId
     */
    public void setInfo(String title, String msg, int iconId) {
    	// All three calls go to the same builder, so a later setter overwrites these values.
    	builder.setTitle(title).setMessage(msg).setIcon(iconId);
    }
    
    /**
     * 显示AlertDialog
     */
    public void show() {
    	// Each call builds and displays a new dialog from the builder's current settings.
    	builder.show();
    }
    
    public void setMessage(String msg) {
    	builder.setMessage(msg);
    }
    
    public void setTitle(String title) {
    	builder.setTitle(title);
    }
    
    public void setIcon(int iconId) {
    	builder.setIcon(iconId);
    }
    
    public void setPositiveButton(String posTxt, DialogInterface.OnClickListener evClick) {
    	builder.setPositiveButton(posTxt, evClick);
    }
    
    public void setNegativeButton(String negTxt, DialogInterface.OnClickListener evClick) { 
    	builder.setNegativeButton(negTxt, evClick);
    }
    
}
