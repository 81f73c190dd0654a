/*
 * Displays an advertisement page in an AgentWeb view, opened for a result with the page address
 * under the "URL" extra. A missing or empty address backs out at once without building a web view.
 * Otherwise the page loads, and a fixed suffix is appended to the web view's user agent.
 */
package com.renrirex.iplat4mandroid.ui.activity.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettings;
import com.just.agentweb.DefaultWebClient;

/**
 * 广告页面
 */
public class AdvertisementActivity extends AppCompatActivity {

    protected AgentWeb mAgentWeb;
    private String mUrl;

    /**
     * The caller's requestCode comes back in its onActivityResult; this screen never calls
     * setResult, so it returns no result data.
     */
    public static void startActivityForResult(Activity startActivity, String url, int requestCode) {
        Intent intent = new Intent(startActivity, AdvertisementActivity.class);
        intent.putExtra("URL", url);
        startActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("URL");
        }
        LinearLayout advertisement_root = findViewById(R.id.ad_parent);
        // 地址为空则直接返回
        if (TextUtils.isEmpty(mUrl)) {
            // onBackPressed does not end onCreate, so the back button listener below is still
            // attached and mAgentWeb stays null.
            onBackPressed();
        } else {
            //链接地址
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(advertisement_root, -1, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator(-1, 3)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用 AlertDialog ， 默认 左侧按钮消失 。
                    .interceptUnkownUrl() //拦截找不到相关页面的Url

                    .createAgentWeb()//创建AentWeb
                    .ready()
                    .go(mUrl);
        }

        // 返回按钮
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (mAgentWeb != null) {
            AgentWebSettings settings = mAgentWeb.getAgentWebSettings();
            WebSettings webSettings = settings.getWebSettings();
            String userAgentString = webSettings.getUserAgentString();
            // The suffix is joined with no space, so it runs straight onto the last token of the
            // existing user agent string.
            webSettings.setUserAgentString(userAgentString + "baosteel");
        }

    }
}
