/*
 * Shows a web page at a URL passed in the intent, inside an AgentWeb view with a progress bar and
 * an error page, and logs the elapsed time through LogHelper.saveDocLog. startActivity packs the
 * title and URL extras that initData reads, and an empty URL shows a toast and backs out before
 * any view is built. onPageFinished logs state 1 only for the first finished load, a main-frame
 * error logs state 2, and leaving by back before either logs state 0.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.BarUtils;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.log.LogHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import java.util.Date;

/**
 * 通用浏览页
 */
public class WebActivity extends AppCompatActivity {
    public static final String PAGE_TITLE = "PAGE_TITLE";
    public static final String FILE_VIEW_URL = "FILE_VIEW_URL";

    private AgentWeb mAgentWeb;
    private String fileViewUrl;
    private String titleStr;
    /**
     * Set by the first finished load or by a main-frame error; a back press logs state 0 only
     * while it is still false.
     */
    private boolean loadFinish;
    /**
     * Wall-clock milliseconds taken in initData; each log entry reports the time elapsed since
     * then.
     */
    private long startTime;

    /**
     * For example, startActivity(ctx, "Doc", url) puts "Doc" under PAGE_TITLE and url under
     * FILE_VIEW_URL, and it always opens WebActivity itself, not a subclass.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(PAGE_TITLE, title);
        intent.putExtra(FILE_VIEW_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        BarUtils.setStatusBarLightMode(this, true);
        initData();
        if (!isFinishing()) {
            initView();
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        fileViewUrl = intent.getStringExtra(FILE_VIEW_URL);
        titleStr = intent.getStringExtra(PAGE_TITLE);
        startTime = new Date().getTime();
        // onBackPressed does not stop onCreate, so onCreate skips initView once finishing.
        if (TextUtils.isEmpty(fileViewUrl)) {
            ToastUtils.showShort(this, "地址不合法");
            onBackPressed();
        }
    }

    private void initView() {
        final LinearLayoutCompat layoutCompat = findViewById(R.id.layout_web);
        final TextView titleTv = findViewById(R.id.tv_title);
        final ImageView backIv = findViewById(R.id.btn_left);

        titleTv.setText(titleStr);
        backIv.setOnClickListener(view -> onBackPressed());

        // The -1 index appends the web view to the layout, and the -1 layout params make it fill
        // the layout; the progress bar uses the baowu colour with 3 as its height. The web client
        // is set in this chain before go(fileViewUrl) starts loading.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layoutCompat, -1, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.baowu), 3)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(mWebClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb().ready().go(fileViewUrl);
    }

    @Override
    protected void onResume() {
        // mAgentWeb stays null when onCreate stopped early for an empty URL, which is why this
        // method and onPause check for null.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
            mAgentWeb.getWebCreator().getWebView().resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();

            // When the activity is finishing, the web view's lifecycle is destroyed and its cache
            // cleared here in onPause.
            if (isFinishing()) {
                mAgentWeb.getWebLifeCycle().onDestroy();
                mAgentWeb.clearWebCache();
            }
        }
        super.onPause();
    }

    private final WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // 页面加载完成，记录下在线阅读日志
            if (!loadFinish) {
                loadFinish = true;
                saveHtmlLoadLog("1");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for sub-resources such as images are ignored; only a failed main page ends
            // the load with state 2.
            if (request.isForMainFrame()) {
                loadFinish = true;
                saveHtmlLoadLog("2");
            }
        }
    };

    @Override
    public void onBackPressed() {

        // This method runs for the back key and the title back button, and also from initData when
        // the URL is empty. In that last case it logs state 0 with an empty URL.
        if (!loadFinish) {
            saveHtmlLoadLog("0");
        }

        super.onBackPressed();
    }

    /**
     * 保存在线阅读日志
     */
    private void saveHtmlLoadLog(String state) {
        // For example, opened at 1000 ms and finished at 3500 ms, the log records 2500.
        final long timeConsumed = new Date().getTime() - startTime;
        Log.d("html", String.valueOf(timeConsumed));
        LogHelper.saveDocLog(fileViewUrl, timeConsumed, state);
    }
}
