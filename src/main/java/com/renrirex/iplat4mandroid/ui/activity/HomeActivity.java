/*
 * Shows one of five bottom tabs by replacing the fragment in home_container. showPage checks the
 * matching radio button, whose change listener swaps the fragment, or swaps it directly when that
 * button is already checked. The start tab comes from the showPage extra, or else from the stored
 * custom home setting, and later intents carrying that extra switch tabs again. On every resume, a
 * push target recorded in PushSingleton is opened once through AccessAppHelper. Subclasses can
 * supply other tab fragments by overriding createTabFragment.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.fragment.ServiceFragment;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.view.fragment.FragmentNews;
import com.renrirex.iplat4mandroid.view.fragment.FragmentStudy;
import com.renrirex.iplat4mandroid.view.fragment.MessagesFragment;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWork;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;
import com.velnevik.icolleague.utils.DeviceUtils;

/**
 * 主界面：底部标签（消息、工作、学习、新闻、我的）
 */
public class HomeActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds a PAGE_ index; showPage turns values outside 0 to 4 into the work tab.
     */
    public static final String EXTRA_SHOW_PAGE = "showPage";

    /**
     * 设置页保存起始标签的存储名与键（ui.fragment.SettingsFragment、CustomHomeFragment）
     */
    public static final String CUSTOM_HOME_STORE = "SettingsFragment";
    public static final String CUSTOM_HOME = "custom_home";

    /**
     * These values are indexes into TAB_IDS, so their order must match the order of the radio
     * button ids there.
     */
    public static final int PAGE_MESSAGE = 0;
    public static final int PAGE_WORK = 1;
    public static final int PAGE_STUDY = 2;
    public static final int PAGE_NEWS = 3;
    public static final int PAGE_SERVICE = 4;

    private static final int[] TAB_IDS = {R.id.rb_home_message, R.id.rb_home_work,
            R.id.rb_home_study, R.id.rb_home_news, R.id.rb_home_service};

    private RadioGroup mTabGroup;
    /**
     * Starts at -1 so that the first switchFragment call never returns early.
     */
    private int mCurrentPage = -1;

    /**
     * 打开主界面（平板为HomeActivityPad）
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, DeviceUtils.isTablet() ? HomeActivityPad.class : HomeActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabGroup = findViewById(R.id.rg_home_tabs);
        mTabGroup.setOnCheckedChangeListener(this);
        showPage(getIntent().getIntExtra(EXTRA_SHOW_PAGE, getCustomHomePage()));
    }

    /**
     * 设置中选择的起始标签（0消息、1工作、2学习），未设置时为工作
     */
    private int getCustomHomePage() {
        Integer page = new SaveObjectUtils(this, CUSTOM_HOME_STORE).getObject(CUSTOM_HOME, Integer.class);
        // Only message, work and study are accepted as a start tab. A missing value, news, service
        // or any other number falls back to work, so a stored 3 opens work.
        if (page == null || page < PAGE_MESSAGE || page > PAGE_STUDY) {
            return PAGE_WORK;
        }
        return page;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openPushTarget();
    }

    /**
     * 推送点击后（JQPushActivity记下目标应用）打开该应用一次；推送附加内容留给应用页面读取
     */
    private void openPushTarget() {
        PushSingleton push = PushSingleton.getInstance();
        // The app opens only when isConsumed() is true and an app code is present. The flag is
        // cleared before the request, so later resumes do not open the app again.
        if (push.isConsumed() && !TextUtils.isEmpty(push.getAppCode())) {
            push.setConsumed(false);
            new AccessAppHelper(this).requestAccessApp(push.getAppCode());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. Without the extra, the current
        // tab is kept.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_SHOW_PAGE)) {
            showPage(intent.getIntExtra(EXTRA_SHOW_PAGE, PAGE_WORK));
        }
    }

    /**
     * 切换到指定标签
     */
    public void showPage(int page) {
        if (page < 0 || page >= TAB_IDS.length) {
            page = PAGE_WORK;
        }
        // RadioGroup.check on the button already checked fires no change event, so in that case
        // the fragment is switched here directly.
        if (mTabGroup.getCheckedRadioButtonId() == TAB_IDS[page]) {
            switchFragment(page);
        } else {
            mTabGroup.check(TAB_IDS[page]);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                switchFragment(i);
                return;
            }
        }
    }

    /**
     * 标签页整页替换：学习、新闻标签把各自模块的碎片放进同名容器R.id.fragment，同一时刻只能有一个在视图树中
     */
    private void switchFragment(int page) {
        // Choosing the current tab again does nothing, so its fragment is not recreated.
        if (page == mCurrentPage) {
            return;
        }
        // mCurrentPage is updated before the transaction, so a page without a fragment still
        // counts as current.
        mCurrentPage = page;
        FragmentManager manager = getSupportFragmentManager();
        Fragment target = createTabFragment(page);
        if (target != null) {
            // The replace runs at once and does not throw if state was already saved. The replaced
            // fragment is not kept on a back stack, so a tab is rebuilt each time it is shown.
            manager.beginTransaction().replace(R.id.home_container, target, tabTag(page))
                    .commitNowAllowingStateLoss();
        } else {
            // When createTabFragment returns null, as an override may, the container is emptied
            // instead of keeping the previous tab.
            Fragment current = manager.findFragmentById(R.id.home_container);
            if (current != null) {
                manager.beginTransaction().remove(current).commitNowAllowingStateLoss();
            }
        }
    }

    private static String tabTag(int page) {
        // For example, the work tab gets the tag "home_tab_1".
        return "home_tab_" + page;
    }

    /**
     * 标签页碎片
     */
    protected Fragment createTabFragment(int page) {
        switch (page) {
            case PAGE_MESSAGE:
                return new MessagesFragment();
            case PAGE_WORK:
                return FragmentWork.newInstance();
            case PAGE_STUDY:
                return FragmentStudy.newInstance(getString(R.string.home_tab_study));
            case PAGE_NEWS:
                return FragmentNews.newInstance(getString(R.string.home_tab_news));
            case PAGE_SERVICE:
                return ServiceFragment.newInstance();
            default:
                return null;
        }
    }
}
