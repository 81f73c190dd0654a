/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.DefaultWebClient), which no registry serves: the members
 * callers use. A link that is not a web page (tel:, mailto:, an app's scheme) is opened by another
 * app: at once (DERECT), after asking the user (ASK) or never (DISALLOW); with interceptUnkownUrl a
 * link that no app can open is dropped instead of being loaded.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }

    private DefaultWebClient() {
    }

    /** True when the web view must not load url itself. */
    static boolean handleOtherPage(final Activity activity, String url, OpenOtherPageWays ways, boolean interceptUnknown) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return interceptUnknown;
        }
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否离开当前页面，打开其他应用？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(intent);
                        }
                    })
                    .show();
        }
        return true;
    }
}
