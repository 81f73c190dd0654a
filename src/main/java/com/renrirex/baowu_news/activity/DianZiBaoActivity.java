/*
 * Hosts a DianZiBaoFragment in the R.id.webview container of the activity_webview layout and
 * passes it the "url" extra. Key presses go to that fragment before the default handling. Between
 * onCreate and onDestroy the activity listens on the default EventBus: a Booleantuichu event
 * carrying true finishes the screen, and a Brightness event switches to manual brightness and
 * applies its value to this window. The "title" extra must be non-null, because equals is called
 * on it directly.
 */
package com.renrirex.baowu_news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.bean.Booleantuichu;
import com.renrirex.baowu_news.bean.Brightness;
import com.renrirex.baowu_news.fragment.DianZiBaoFragment;
import com.renrirex.baowu_news.utils.brightness.util.ScreenBrightnessOpt;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class DianZiBaoActivity extends BaseActivity {

    private static final String TAG = "DianZiBaoActivity";
    DianZiBaoFragment dianZiBaoFragment;
    LinearLayout linearLayout;
    private FragmentManager mFragmentManager;
    /**
     * Holds the most recent Booleantuichu value; it is only read inside gettuichu.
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
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        setTitle(title);
        // A title of exactly "详情" hides the title bar through BaseActivity's setFl_titlebar.
        if (title.equals("详情")){
            setFl_titlebar(View.GONE);
        }
        Log.i(TAG, "onCreate: " + url);
        mFragmentManager = getSupportFragmentManager();
        // Looking up the fragment by its class-name tag reuses one the FragmentManager restored
        // after recreation, so a second copy is not added over it.
        dianZiBaoFragment = (DianZiBaoFragment) mFragmentManager.findFragmentByTag(DianZiBaoFragment.class.getName());
        if (dianZiBaoFragment == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // The same Bundle object goes to getInstance and then receives the url, all before the
            // transaction is committed.
            dianZiBaoFragment = DianZiBaoFragment.getInstance(bundle);
            fragmentTransaction.add(R.id.webview, dianZiBaoFragment, DianZiBaoFragment.class.getName());
            bundle.putString("url", url);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dianZiBaoFragment != null) {
            if (dianZiBaoFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void gettuichu(Booleantuichu s) {
       flg=s.i;
        if (flg){
            finish();
        }
        Log.i(TAG, "gettuichu: " + s.i);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void brightness(Brightness s) {
        Log.i(TAG, "brightness:wozoule "+s.f);
        // Manual mode is set before the window brightness so that s.f is applied to this window.
        ScreenBrightnessOpt.getInstance().setScreenManualMode(this);
        ScreenBrightnessOpt.getInstance().setWindowBrightness(this,s.f);
    }


}
