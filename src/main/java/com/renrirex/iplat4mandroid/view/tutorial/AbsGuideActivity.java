/*
 * Decides on start whether to show a first-launch guide or go to the launch screen. On creation it
 * finishes at once unless the app's activity list allows it, then stores any package name passed
 * in the intent. Next it reads a "first" flag from preferences. On the first launch it clears the
 * flag and builds a ViewPager of subclass-supplied pages with a GuideView overlay; on later
 * launches it starts LaunchActivity and finishes. Subclasses provide the pages, the pager id and
 * whether dots are drawn.
 */
package com.renrirex.iplat4mandroid.view.tutorial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.adapter.FragmentTabAdapter;
import com.renrirex.iplat4mandroid.util.enity.SinglePage;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.view.StatusCheckActivity;

import java.util.List;

/**
 * Quick Guide Activity.
 */
public abstract class AbsGuideActivity extends FragmentActivity {

    private static final String TAG = "AbsGuideActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Continues only when the list is empty, holds a single AbsGuideActivity, or holds exactly
        // two entries with a HomeActivity or StatusCheckActivity first and an AbsGuideActivity
        // last; e.g. a lone HomeActivity makes this true and the guide finishes.
        if (IPlat4MApp.mActivityList.size() != 0 && !(IPlat4MApp.mActivityList.size() == 1 &&
                IPlat4MApp.mActivityList.get(0) instanceof AbsGuideActivity) &&
                !(IPlat4MApp.mActivityList.size() == 2 &&
                        IPlat4MApp.mActivityList.get(IPlat4MApp.mActivityList.size() - 1) instanceof AbsGuideActivity &&
                        (IPlat4MApp.mActivityList.get(0) instanceof HomeActivity || IPlat4MApp.mActivityList.get(0) instanceof StatusCheckActivity))) {
            finish();
            return;
        }

        // Runs before checkIsFirst so the package name is saved even when this activity finishes
        // and hands over to LaunchActivity.
        saveAppPackageNameToStartActivity();
        checkIsFirst();
    }

    /**
     * 判断是否第一次启动，是则展示引导页，否则进入启动页面
     */
    private void checkIsFirst() {
        // Mode 0 is MODE_PRIVATE; a missing "first" key defaults to true, so a fresh install
        // counts as a first launch.
        SharedPreferences setting = getSharedPreferences("tutorial", 0);
        Boolean user_first = setting.getBoolean("first", true);
        if (user_first) {// 第一次启动
            // The flag is cleared with a synchronous commit before the guide is built, so the
            // guide is shown at most once even if it is left early.
            setting.edit().putBoolean("first", false).commit();
            showGuideContent();
        } else {// 不是第一次启动
            Intent i = new Intent(this, LaunchActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Show Guide Content
     */
    public void showGuideContent() {
        // A null list skips all view setup, leaving no content view set.
        List<SinglePage> guideContent = buildGuideContent();
        if (guideContent != null) {
            FrameLayout container = new FrameLayout(this);
            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter names its fragments by the pager's view id, so the id must be
            // valid and unique in the layout.
            pager.setId(getPagerId());
            // -1 is MATCH_PARENT for both width and height.
            container.addView(pager, new ViewGroup.LayoutParams(-1, -1));

            setContentView(container);

            FragmentPagerAdapter adapter = new FragmentTabAdapter(this, guideContent);
            pager.setAdapter(adapter);

            // GuideView is added after the pager so it draws on top, and as the page-change
            // listener it follows the current page.
            GuideView guideView = new GuideView(this, guideContent, drawDot());
            pager.setOnPageChangeListener(guideView);
            container.addView(guideView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    private void saveAppPackageNameToStartActivity() {
        String appPackageName_toStartActivity = (String) getIntent().getCharSequenceExtra("packageName");
        // Null and empty names are ignored, so an earlier stored value is kept.
        if (appPackageName_toStartActivity != null && !"".equalsIgnoreCase(appPackageName_toStartActivity)) {
            Log.v(TAG, "宝武基座被应用  ：" + appPackageName_toStartActivity + "启动");

            SharedPreferences sharedPreferences = getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("appPackageName_toStartActivity", appPackageName_toStartActivity);
            editor.commit();
        }
    }

    /**
     * Child Activity need to implement this method. Used to build static guide
     * PageInfo
     *
     * @return List Presentation for GuideItem
     */
    public abstract List<SinglePage> buildGuideContent();

    /**
     * Child Activity must provide which id to use for the GuidePager. Must be a
     * valid view id.
     *
     * @return id valid int id for generate GuidePager
     */
    public abstract int getPagerId();

    /**
     * Whether the guide view should draw the page dots.
     *
     * @return true to draw the dots
     */
    public abstract boolean drawDot();
}
