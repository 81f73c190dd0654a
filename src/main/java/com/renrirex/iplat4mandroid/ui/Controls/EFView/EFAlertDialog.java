/*
 * Collects the title, message, icon and up to two buttons in fields, and show() builds a new
 * platform AlertDialog from whatever is set at that moment. The setters may be called in any order
 * and more than once, and only the last values count. Each call to show() opens another dialog.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog: setInfo gives its title, message and icon, then the two buttons are set
 * and show() builds and opens it.
 */
public class EFAlertDialog {

	private final Context context;
	private String title;
	private String message;
	private int iconId;
	private String positiveText;
	private DialogInterface.OnClickListener positiveListener;
	private String negativeText;
	private DialogInterface.OnClickListener negativeListener;

	public EFAlertDialog(Context context) {
		this.context = context;
	}

	public void setInfo(String title, String message, int iconId) {
		this.title = title;
		this.message = message;
		this.iconId = iconId;
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message);
		// An icon id of 0 counts as no icon, so setInfo(title, message, 0) leaves the icon out.
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		// A button whose text is null is left off the dialog, even if a listener was given for it.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.create().show();
	}
}
