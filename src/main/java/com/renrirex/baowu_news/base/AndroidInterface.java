package com.renrirex.baowu_news.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.renrirex.baowu_news.activity.DianZiBaoActivity;
import com.renrirex.baowu_news.activity.SouSuoAndDingYue;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.bean.Booleanshuju;
import com.renrirex.baowu_news.bean.Booleantuichu;
import com.renrirex.baowu_news.bean.Brightness;

import de.greenrobot.event.EventBus;

/**
 * The page's window.android: closing the page, its brightness and the user's data go to the
 * screens as events; the other calls open the module's web screens.
 */
public class AndroidInterface {

    private static final String TAG = "AndroidInterface";
    private final AgentWeb agent;
    private final Context context;
    private final Activity activity;
    private final String url;

    public AndroidInterface(AgentWeb agent, Context context, Activity activity, String url) {
        this.agent = agent;
        this.context = context;
        this.activity = activity;
        this.url = url;
    }

    /** 关闭当前页面 */
    @JavascriptInterface
    public void tuichu() {
        Log.i(TAG, "tuichu: " + url);
        EventBus.getDefault().post(new Booleantuichu(true));
    }

    /** 设置亮度 (0..1) */
    @JavascriptInterface
    public void liangdu(float level) {
        EventBus.getDefault().post(new Brightness(level));
    }

    /** 请求用户信息: the page then gets getUserInfo(json) */
    @JavascriptInterface
    public void shuju() {
        EventBus.getDefault().post(new Booleanshuju(true));
    }

    /** 详情 */
    @JavascriptInterface
    public void xiangqing(String pageUrl) {
        context.startActivity(new Intent(context, XiangQingActivity.class).putExtra("url", pageUrl));
    }

    /** 电子报, with the title of its bar ("详情" shows none) */
    @JavascriptInterface
    public void dianzibao(String pageUrl, String title) {
        context.startActivity(new Intent(context, DianZiBaoActivity.class)
                .putExtra("url", pageUrl).putExtra("title", title));
    }

    /** 搜索和订阅; flg "订阅" asks the lists to refresh when the screen closes */
    @JavascriptInterface
    public void sousuo(String pageUrl, String flg) {
        context.startActivity(new Intent(context, SouSuoAndDingYue.class)
                .putExtra("url", pageUrl).putExtra("flg", flg));
    }
}
