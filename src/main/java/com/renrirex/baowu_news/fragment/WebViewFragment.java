/*
 * Hosts an AgentWeb page whose address comes from the url argument, registers a JavaScript bridge
 * named android and tags the user agent. It subscribes to the EventBus in onCreateView and
 * unsubscribes in onDestroyView. While the view exists, a Booleanshuju event with i true sends the
 * stored json preference to the page's getUserInfo function. A Brightness event switches the
 * screen to manual brightness and sets the window to the given level. Back and other keys go to
 * AgentWeb first.
 */
package com.renrirex.baowu_news.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.base.AgentWebFragment;
import com.renrirex.baowu_news.base.AndroidInterface;
import com.renrirex.baowu_news.base.FragmentKeyDown;
import com.renrirex.baowu_news.bean.Booleanshuju;
import com.renrirex.baowu_news.bean.Brightness;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.renrirex.baowu_news.utils.brightness.util.ScreenBrightnessOpt;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class WebViewFragment extends AgentWebFragment implements FragmentKeyDown {
    private ViewGroup mViewGroup;
    private String url;
    private static String userName;
    private static String openId;
    boolean flg;
    private static final String TAG = "WebViewFragment";


    /**
     * A null url leaves the arguments unset, so getUrl then returns null.
     */
    public static WebViewFragment getInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        if (url != null) {
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView so the subscription matches the view's
        // lifetime; greenrobot EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_agentweb, container, false);
        return mViewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips the bridge and user-agent setup when the base class produced no AgentWeb.
        if (mAgentWeb != null) {
            String param = (String) SharedPreferencesUtils.getParam(getActivity(), "json", "1");

            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, getActivity(), getActivity(), getUrl()));

            String userAgentString = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();

            // Appends to the default user agent instead of replacing it.
            mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgentString + " examplecorp");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getUrl() {
        // Reads the argument on the first call and caches it, so later calls return the same
        // value.
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        return url;
    }

    /**
     * 返回按键交由 AgentWeb 处理
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        /*
         *  true 代表处理掉了这个事件
         *  false 代表你没处理，这个事件就会进入请求 activity 的
         *  {@link android.app.Activity#onKeyDown(int, KeyEvent)} #onBackPressed()
         */
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

    /**
     * Both handlers are delivered on the main thread because they touch the WebView and the
     * activity window.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getshuju(Booleanshuju user) {
        if (user.i) {
            // Read when the event arrives, with an empty default, so the page gets whatever is
            // stored at that moment.
            String param = (String) SharedPreferencesUtils.getParam(getActivity(), "json", "");
            // Calls the page's JavaScript function getUserInfo with the preference string as its
            // argument.
            mAgentWeb.getJsAccessEntrace().quickCallJs("getUserInfo", param);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void brightness(Brightness userInfo) {
        // Switches to manual mode first, then applies userInfo.f to this activity's window.
        ScreenBrightnessOpt.getInstance().setScreenManualMode(getActivity());
        ScreenBrightnessOpt.getInstance().setWindowBrightness(getActivity(), userInfo.f);

    }

}
