/*
 * Receives package broadcasts, takes the package name from the intent's data URI and branches on
 * the action; only the replaced action does anything, and it logs the name.
 */
package com.renrirex.iplat4mandroid.core.uitls.ei.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstalledAppReceiver extends BroadcastReceiver{
    private static final String TAG = InstalledAppReceiver.class.getSimpleName();
	private String changedPackageName = "";
	private int oldPackagePos;
	private int newPackagePos;

	@Override
	public void onReceive(Context context,Intent data) {
		Log.v(TAG,"onReceive...............................");
		// For package broadcasts the data is a package URI, so its scheme-specific part is the
		// bare package name; this throws if the intent has no data.
		String packageName = data.getData().getSchemeSpecificPart();
		if (data.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
		{
            Log.v(TAG,"替换了 : " + packageName);
		}
		else if (data.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
		}
		else if (data.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
		{
		}
	}
}
