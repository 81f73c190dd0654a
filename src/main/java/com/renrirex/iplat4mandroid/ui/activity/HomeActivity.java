package com.renrirex.iplat4mandroid.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;

/**
 * 主界面：底部标签（消息、工作、学习、新闻、我的）
 */
public class HomeActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_SHOW_PAGE = "showPage";

    /**
     * 设置页保存起始标签的存储名与键（ui.fragment.SettingsFragment、CustomHomeFragment）
     */
    public static final String CUSTOM_HOME_STORE = "SettingsFragment";
    public static final String CUSTOM_HOME = "custom_home";

    public static final int PAGE_MESSAGE = 0;
    public static final int PAGE_WORK = 1;
    public static final int PAGE_STUDY = 2;
    public static final int PAGE_NEWS = 3;
    public static final int PAGE_SERVICE = 4;

    private static final int[] TAB_IDS = {R.id.rb_home_message, R.id.rb_home_work,
            R.id.rb_home_study, R.id.rb_home_news, R.id.rb_home_service};

    private RadioGroup mTabGroup;
    private int mCurrentPage = -1;

    /**
     * 打开主界面
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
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
        if (page == null || page < PAGE_MESSAGE || page > PAGE_STUDY) {
            return PAGE_WORK;
        }
        return page;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    private void switchFragment(int page) {
        if (page == mCurrentPage) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mCurrentPage >= 0) {
            Fragment current = manager.findFragmentByTag(tabTag(mCurrentPage));
            if (current != null) {
                transaction.hide(current);
            }
        }
        Fragment target = manager.findFragmentByTag(tabTag(page));
        if (target == null) {
            target = createTabFragment(page);
            if (target != null) {
                transaction.add(R.id.home_container, target, tabTag(page));
            }
        } else {
            transaction.show(target);
        }
        transaction.commitNowAllowingStateLoss();
        mCurrentPage = page;
    }

    private static String tabTag(int page) {
        return "home_tab_" + page;
    }

    /**
     * 标签页碎片；所在模块尚未编译时为空
     */
    protected Fragment createTabFragment(int page) {
        return null;
    }
}
