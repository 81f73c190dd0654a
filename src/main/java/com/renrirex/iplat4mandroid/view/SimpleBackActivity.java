/*
 * Hosts a single fragment picked by an integer page value from the launching Intent, resolved
 * through SimpleBackPage. init reads that value and an optional title, then initFromIntent sets
 * the action-bar title, creates the fragment by reflection, passes it the args bundle, swaps it
 * into the container and keeps a weak reference to it. That reference lets back presses reach the
 * fragment before the activity's default handling. For the schedule and foreign-affairs detail
 * pages it also shows extra action-bar buttons, whose clicks onClick handles together with the
 * phone "next" action.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.view.base.BaseActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.fragment.ForeignAffairsDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.SchedulesInOneDayFragment;

import java.lang.ref.WeakReference;

/**
 * 类描述:通用的Activity<br>
 *
 */
public class SimpleBackActivity extends BaseActivity {
    /**
     * Intent extra keys: the fragment's argument bundle, the int page value, and an optional title
     * that replaces the page's own title.
     */
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS_PAGE_NAME = "BUNDLE_KEY_ARGS_PAGE_NAME";
    private static final String TAG = "FLAG_TAG";
    /**
     * Set only in initFromIntent, so it stays null until a fragment is created; the weak reference
     * leaves the fragment's lifetime to the FragmentManager.
     */
    protected WeakReference<Fragment> mFragment;
    /**
     * -1 means not chosen yet; init reads the Intent only in that case, and a missing extra gives
     * 0.
     */
    protected int mPageValue = -1;
    private TextView mActionBarApproval;
    private TextView mActionBarAdd;
    private TextView mActionBarNext;
    private String title = null;
    /**
     * Raw, unpadded date parts from the schedule page's arguments; onClick pads them again each
     * time it builds the new-schedule bundle.
     */
    private String year;
    private String month;
    private String day;
    private String mBundlePhone;

    @Override
    public void startActivity(Intent intent) {
        // Clears focus and hides the soft keyboard before any activity is launched, so it is not
        // left open over the next screen.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.startActivity(intent);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        // do nothing,
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        // A subclass that sets mPageValue before init keeps its own page instead of the Intent's.
        if (mPageValue == -1) {
            mPageValue = intent.getIntExtra(BUNDLE_KEY_PAGE, 0);
        }
        // Null when the extra is absent; the page's default title is then used further down.
        title = intent.getStringExtra(BUNDLE_KEY_ARGS_PAGE_NAME);
        initFromIntent(mPageValue, getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initData() {
        // do nothing
    }

    /**
     * 初始化Intent数据
     *
     * @param pageValue 显示的类型
     * @param data      Intent
     */
    protected void initFromIntent(int pageValue, Intent data) {
        if (data == null) {
            throw new RuntimeException("you must provide a page info to display");
        }
        // An unknown page value fails at once rather than showing an empty container.
        SimpleBackPage page = SimpleBackPage.getPageByValue(pageValue);
        if (page == null) {
            throw new IllegalArgumentException("can not find page by value:" + pageValue);
        }
        // 日程安排策略,有数据传递,将日期赋值到actionbar
        boolean flag = page.getClz().equals(SchedulesInOneDayFragment.class);
        if (flag) {
            // The schedule page requires the args bundle holding string values under "year",
            // "month" and "day".
            Bundle argUI = data.getBundleExtra(BUNDLE_KEY_ARGS);
            year = (String) argUI.getSerializable("year");
            month = (String) argUI.getSerializable("month");
            day = (String) argUI.getSerializable("day");
            String mDay = day;
            String mMonth = month;
            // Single-digit parts get a leading zero, e.g. month "3" and day "12" give "03" and
            // "12" in the title.
            if (day.length() < 2) {
                mDay = "0" + day;
            }
            if (month.length() < 2) {
                mMonth = "0" + month;
            }
            // This date title overrides any name passed under BUNDLE_KEY_ARGS_PAGE_NAME.
            title = year + "-" + mMonth + "-" + mDay;
        }
        if (title == null) {
            setActionBarTitle(page.getTitle());
        } else {
            setActionBarTitle(title);
        }
        // 外出模块,详情页需要在actionbar设置审批
        if (page.getClz().equals(ForeignAffairsDetailFragment.class)) {
            mActionBarApproval = (TextView) findViewById(R.id.action_approval);
            mActionBarApproval.setOnClickListener(this);
            mActionBarApproval.setVisibility(View.VISIBLE);
        }
        // 日程安排需要在actionbar添加新建按钮
        if (page.getClz().equals(SchedulesInOneDayFragment.class)) {
            mActionBarAdd = (TextView) findViewById(R.id.action_add);
            mActionBarAdd.setOnClickListener(this);
            mActionBarAdd.setVisibility(View.VISIBLE);
        }
        try {
            // Reflection needs an accessible no-argument constructor; any failure here is rethrown
            // as IllegalArgumentException carrying the page value.
            Fragment fragment = (Fragment) page.getClz().newInstance();
            Bundle data1 = data.getBundleExtra(BUNDLE_KEY_ARGS);
            if (data1 != null) {
                fragment.setArguments(data1);
                if (page.getClz().equals(SchedulesInOneDayFragment.class)) {
                    // Re-reads the same unpadded values already stored above.
                    year = (String) data1.getSerializable("year");
                    month = (String) data1.getSerializable("month");
                    day = (String) data1.getSerializable("day");
                }
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            // The tag lets the fragment be found again through the FragmentManager;
            // commitAllowingStateLoss lets the commit proceed even after the state has been saved,
            // at the cost of that change possibly being lost on restore.
            tx.replace(R.id.container, fragment, TAG);
            tx.commitAllowingStateLoss();
            mFragment = new WeakReference<>(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + pageValue);
        }
    }

    @Override
    public void onBackPressed() {
        // 判断Fragment的状态，防止出现空指针的情况
        if (mFragment == null || mFragment.get() == null || !(mFragment.get() instanceof BaseFragment)) {
            super.onBackPressed();
        } else {
            if (!((BaseFragment) mFragment.get()).onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 返回键拦截器
     *
     * @param keyCode 各种键的code
     * @param event   事件
     * @return 是否拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是返回键,先通知Fragment
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment is told about the back key first; when it handles back itself the key
            // is consumed here, so onBackPressed does not hand it the same press again.
            if (!(mFragment.get() instanceof BaseFragment)) {
                // do nothing
            } else if (((BaseFragment) mFragment.get()).onBackPressed()) {
                return true;
            }
        }
        // Any other key, and a back key the fragment declines, takes the normal activity path.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class, which passes results on to the hosted fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按钮点击事件
     *
     * @param v 响应控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        String mMonth;
        String mDay;
        Bundle data;
        // 更据id响应不同控件
        switch (v.getId()) {
            case R.id.action_add:
                mDay = day;
                mMonth = month;
                // Same zero padding as the title, so the new-schedule screen receives two-digit
                // month and day strings.
                if (day.length() < 2) {
                    mDay = "0" + day;
                }
                if (month.length() < 2) {
                    mMonth = "0" + month;
                }
                data = new Bundle();
                data.putSerializable("year", year);
                data.putSerializable("month", mMonth);
                data.putSerializable("day", mDay);
                // Tags the request with the page it came from, for the receiving screen.
                data.putSerializable("origin", "SchedulesInOneDayFragment");
                UIHelper.showNewSchedule(this, data);
                break;
            case R.id.action_approval:
                // Tells the detail page to approve through a broadcast with this action string
                // rather than a direct call on the fragment.
                Intent intent = new Intent("android.permission.ACTION_APPROVAL");
                sendBroadcast(intent);
                break;
            case R.id.action_next:
                // 取到输入的手机号码
                String number = ((EditText) findViewById(R.id.et_phone)).getText().toString();
                // 如果是正确的手机号
                if (Utils.isMobileNO(number)) {
                    // 将手机号码传递给下一个activity,并关闭此activity
                    data = new Bundle();
                    // The number is passed under "mobile" only after Utils.isMobileNO accepts it.
                    data.putString("mobile", number);
                    UIHelper.showFlowAllowanceVerify(this, data);
                    // Finishing after the launch removes this screen, so back from the verify
                    // screen does not return to it.
                    finish();
                } else {
                    // 提示用户手机号码可能有错
                    IPlat4MApp.showToast(R.string.please_input_correct_phone_no);
                }
                break;
        }
    }
}
