/*
 * Opens the "url" extra in a WebViewFragment placed in the R.id.webview container, with the title
 * bar hidden, and hands key presses to that fragment before the default handling. Between onCreate
 * and onDestroy it subscribes on the default EventBus. A true Booleantuichu finishes the activity,
 * and a Brightness event sets manual brightness mode and applies its value to this window. A
 * static helper checks whether a given activity may write system settings and, if it may not,
 * starts the request that matches the API level.
 */
package com.renrirex.baowu_news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.bean.Booleantuichu;
import com.renrirex.baowu_news.bean.Brightness;
import com.renrirex.baowu_news.fragment.WebViewFragment;
import com.renrirex.baowu_news.utils.brightness.util.ScreenBrightnessOpt;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class XiangQingActivity extends BaseActivity {

    private static final String TAG = "XiangQingActivity";
    private static final int TIME_INTERVAL = 2000;
    LinearLayout linearLayout;
    LinearLayout base_webview;
    private long mBackPressed;
    private FragmentManager mFragmentManager;
    WebViewFragment webViewFragment;
    DrawerLayout drawers;
    /**
     * Stores the last Booleantuichu value, and only gettuichu reads it.
     */
    boolean flg = true;

    @Override
    public View getContentView() {
        View inflate = View.inflate(this, R.layout.activity_webview, null);
        return inflate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        linearLayout = (LinearLayout) findViewById(R.id.webview);
        drawers = (DrawerLayout) findViewById(R.id.drawer);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        setFl_titlebar(View.GONE);
        Log.i(TAG, "onCreate: " + url);
        mFragmentManager = getSupportFragmentManager();
        // Looking up by container id finds a fragment restored after recreation, so a new one is
        // only added on the first creation.
        webViewFragment = (WebViewFragment) mFragmentManager.findFragmentById(R.id.webview);
        if (webViewFragment == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            webViewFragment = WebViewFragment.getInstance(url);
            fragmentTransaction.add(R.id.webview, webViewFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return from the fragment consumes the key. Any other key, or a missing fragment,
        // falls through to the default handling, where Back finishes the activity.
        if (webViewFragment != null) {
            if (webViewFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void gettuichu(Booleantuichu s) {
        // A true value finishes the activity, and false is only logged.
        flg = s.i;
        if (flg) {
            finish();
        }
        Log.i(TAG, "gettuichu: " + s.i);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void brightness(Brightness s) {
        Log.i(TAG, "brightness:wozoule "+s.f);
        // Manual mode is switched on first so that the window brightness s.f takes effect for this
        // window.
        ScreenBrightnessOpt.getInstance().setScreenManualMode(this);
        ScreenBrightnessOpt.getInstance().setWindowBrightness(this,s.f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Returns whether write-settings access is held at the moment of the call. When it is not, it
     * also launches a request with requestCode. The user's answer arrives later through
     * onActivityResult or onRequestPermissionsResult and never changes this return value.
     */
    public static boolean checkWriteSettingPermission(Activity activity, int requestCode) {
        boolean hasPrnission;
        // From API 23 on, access is checked with Settings.System.canWrite instead of the runtime
        // permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPrnission = Settings.System.canWrite(activity);
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED) {
            hasPrnission = true;
        } else {
            hasPrnission = false;
        }
        if (!hasPrnission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the user is sent to the system screen for this package,
                // chosen by a "package:" URI built from the package name.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent,requestCode);
            } else {
                // Below API 23 the standard runtime permission request is used with the same
                // request code.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS},requestCode);
            }
        }
        return hasPrnission;
    }
}
