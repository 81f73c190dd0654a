/*
 * Shows a WebViewFragment for the "url" extra with the title bar hidden. Each create replaces
 * whatever the webview container holds. Keys go to the fragment first, and if it does not consume
 * one the activity finishes. While the activity is alive it listens for Booleantuichu to close. On
 * destroy, when the "flg" extra equals "订阅", it posts Refresh(true) before unregistering from
 * EventBus.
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
import com.renrirex.baowu_news.bean.Refresh;
import com.renrirex.baowu_news.fragment.WebViewFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SouSuoAndDingYue extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    WebViewFragment dianZiBaoFragment;
    LinearLayout linearLayout;
    private FragmentManager mFragmentManager;
    /**
     * Both values come from intent extras. flg must be non-null by onDestroy, because equals is
     * called on it there.
     */
    String url, flg;

    @Override
    public View getContentView() {
        View inflate = View.inflate(this, R.layout.activity_webview, null);
        return inflate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        flg = intent.getStringExtra("flg");
        setFl_titlebar(View.GONE);
        Log.i(TAG, "onCreate: " + url);
        initfragment(url);
    }
    /**
     * This uses replace with no prior lookup, so every onCreate, including one after recreation,
     * puts a fresh fragment into the container.
     */
    private void initfragment(String url) {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        dianZiBaoFragment = WebViewFragment.getInstance(url);
        fragmentTransaction.replace(R.id.webview, dianZiBaoFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment declines any key, not only Back, the activity finishes and still passes
        // that key on to the superclass.
        if (dianZiBaoFragment != null) {
            if (dianZiBaoFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else{
                finish();
                Log.i(TAG, "onKeyDown: sssss");
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void gettuichu(Booleantuichu s) {
        // Only a true flag closes the screen; a false one is just logged.
        if (s.i) {
            finish();
        }
        Log.i(TAG, "gettuichu: " + s.i);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is posted while the activity is still registered, and other subscribers to Refresh
        // receive it.
        if (flg.equals("订阅")) {
            EventBus.getDefault().post(new Refresh(true));
        }
        EventBus.getDefault().unregister(this);
    }
}
