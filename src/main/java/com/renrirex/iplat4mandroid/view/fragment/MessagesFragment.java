package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.ScheduleFragment;

import q.rorbin.badgeview.QBadgeView;

/**
 * 消息提示 Fragment
 */
public class MessagesFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MessagesFragment";

    // 展示待办和展示公告的常量
    public static final int CONTENT_TYPE_SCHEDULE = 1;
    public static final int CONTENT_TYPE_BAOWU_MSG = 2;

    public static final int SWITCH_TO_RIGHT = 0;
    public static final int SWITCH_TO_LEFT = 1;

    private TextView mCancelTV, mSelectTV, mTodayTV;
    /**
     * When a tab is chosen it is disabled and turned blue, and the others are enabled and turned
     * gray. A second tap on the current tab therefore does nothing.
     */
    private ToggleButton mScheduleTB, mTodoTB, mMessageTB;
    private QBadgeView mTodoDotQBV;
    private QBadgeView mMessageDotQBV;

    // 当前Fragment
    private Fragment mContentFragment;
    // 待办的Fragment
    private ScheduleFragment mScheduleFragment;
    // 公告的Fragment
    private MessageCenterFragment mMessageCenterFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // initView must run before setDefaultFragment so the view fields exist before a child is
        // attached.
        initView(view);
        setDefaultFragment();
        return view;
    }

    /**
     *  初始化的时候选中消息中心
     */
    private void setDefaultFragment() {
        setContentFragment(CONTENT_TYPE_BAOWU_MSG);
    }

    /**
     * 切换Fragment
     *
     * @param type 1是待办列表，2是公告
     */
    public void setContentFragment(int type) {
        // Each child is created once and cached, so switching back reuses the same instance. An
        // unknown type leaves the container alone and commits an empty transaction.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (type == CONTENT_TYPE_BAOWU_MSG) {
            if (mMessageCenterFragment == null) {
                mMessageCenterFragment = new MessageCenterFragment();
            }
            mContentFragment = mMessageCenterFragment;
            fragmentTransaction.replace(R.id.showed_content, mContentFragment);
        } else if (type == CONTENT_TYPE_SCHEDULE) {
            if (mScheduleFragment == null) {
                mScheduleFragment = new ScheduleFragment();
            }
            mContentFragment = mScheduleFragment;
            fragmentTransaction.replace(R.id.showed_content, mContentFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        mScheduleTB = (ToggleButton) view.findViewById(R.id.tb_schedule);
        mTodoTB = (ToggleButton) view.findViewById(R.id.tb_todo);
        mMessageTB = (ToggleButton) view.findViewById(R.id.tb_message);

        mTodoDotQBV = new QBadgeView(getContext());
        mTodoDotQBV.bindTarget(mTodoTB);
        mTodoDotQBV.setBadgeGravity(Gravity.END | Gravity.TOP);
        // Places each badge at the top-end corner of its tab with no extra offset.
        mTodoDotQBV.setGravityOffset(0, true);
        mTodoDotQBV.setBadgeText("");
        mTodoDotQBV.setVisibility(View.GONE);

        mMessageDotQBV = new QBadgeView(getContext());
        mMessageDotQBV.bindTarget(mMessageTB);
        mMessageDotQBV.setBadgeGravity(Gravity.END | Gravity.TOP);
        mMessageDotQBV.setGravityOffset(0, true);
        mMessageDotQBV.setBadgeText("");
        mMessageDotQBV.setVisibility(View.GONE);

        mCancelTV = (TextView) view.findViewById(R.id.tv_cancel);
        mSelectTV = (TextView) view.findViewById(R.id.tv_select);

        mTodayTV = (TextView) view.findViewById(R.id.tv_today);

        mCancelTV.setOnClickListener(this);
        mSelectTV.setOnClickListener(this);
        mTodayTV.setOnClickListener(this);

        mScheduleTB.setOnClickListener(this);
        mTodoTB.setOnClickListener(this);
        mMessageTB.setOnClickListener(this);
    }

    public ToggleButton getScheduleTB() {
        return mScheduleTB;
    }

    public void setScheduleTB(ToggleButton scheduleTB) {
        this.mScheduleTB = scheduleTB;
    }

    public ToggleButton getTodoTB() {
        return mTodoTB;
    }

    public void setTodoTB(ToggleButton todoTB) {
        this.mTodoTB = todoTB;
    }

    public ToggleButton getMessageTB() {
        return mMessageTB;
    }

    public void setMessageTB(ToggleButton messageTB) {
        this.mMessageTB = messageTB;
    }

    public TextView getCancelTV() {
        return mCancelTV;
    }

    public void setCancelTV(TextView cancelTV) {
        this.mCancelTV = cancelTV;
    }

    public TextView getSelectTV() {
        return mSelectTV;
    }

    public void setSelectTV(TextView selectTV) {
        this.mSelectTV = selectTV;
    }

    /**
     * Getters and setters for the tabs, text buttons and badges, for code that holds this
     * fragment.
     */
    public QBadgeView getTodoDotQBV() {
        return mTodoDotQBV;
    }

    public void setTodoDotQBV(QBadgeView todoDotQBV) {
        this.mTodoDotQBV = todoDotQBV;
    }

    public QBadgeView getMessageDotQBV() {
        return mMessageDotQBV;
    }

    public void setMessageDotQBV(QBadgeView messageDotQBV) {
        this.mMessageDotQBV = messageDotQBV;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tb_schedule:
                switchSchedule();
                break;
            case R.id.tb_todo:
                switchTodo();
                break;
            case R.id.tb_message:
                switchNotice();
                break;
            case R.id.tv_cancel:
                cancelSelectDelete();
                break;
            case R.id.tv_select:
                selectDelete();
                break;
            case R.id.tv_today:
                // Only the schedule child can load today's schedule; the tap is ignored on any
                // other child.
                if (mContentFragment instanceof ScheduleFragment) {
                    ((ScheduleFragment) mContentFragment).loadTodaysSchedule();
                }
                break;
        }
    }

    // 选中删除按钮或者全部删除
    private void selectDelete() {

        // Nothing happens while the message center has no adapter yet.
        if (mContentFragment instanceof MessageCenterFragment && ((MessageCenterFragment) mContentFragment).getInfoAdapter() == null) {
            return;
        }

        // 选中状态
        if (TextUtils.equals(mSelectTV.getText(), getString(R.string.select))) {
            mCancelTV.setVisibility(View.VISIBLE);
            mSelectTV.setText(getString(R.string.delete));
            mSelectTV.setTextColor(getResources().getColor(R.color.red_common));
            if (mContentFragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) mContentFragment).setShowBox(true);
            }
        } else {
            // 删除
            if (mContentFragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) mContentFragment).closeReminder();
            }
            mCancelTV.setVisibility(View.GONE);
            mSelectTV.setText(getString(R.string.select));
            mSelectTV.setTextColor(getResources().getColor(R.color.button_gray));
        }
    }

    private void switchSchedule() {
        // Any tab change is ignored while the message center's isCompleted is false.
        if (mContentFragment instanceof MessageCenterFragment && !((MessageCenterFragment) mContentFragment).isCompleted())
            return;

        if (mScheduleTB.isEnabled()) {
            mScheduleTB.setEnabled(false);
            mScheduleTB.setTextColor(getResources().getColor(R.color.button_blue));
            mMessageTB.setTextColor(getResources().getColor(R.color.button_gray));
            // cancelSelectDelete makes the select button visible, so hiding it must come after
            // that call.
            cancelSelectDelete();
            mSelectTV.setVisibility(View.GONE);
            mMessageTB.setChecked(false);
            mMessageTB.setEnabled(true);
            mTodayTV.setVisibility(View.VISIBLE);
            mTodoTB.setTextColor(getResources().getColor(R.color.button_gray));

            mTodoTB.setChecked(false);
            mTodoTB.setEnabled(true);

            // Schedule is the only tab that shows the today button and uses a different child.
            setContentFragment(CONTENT_TYPE_SCHEDULE);
        }
    }

    /**
     * Unlike the other two tabs, this one leaves the select button visible after
     * cancelSelectDelete, since deletion works on notices.
     */
    private void switchNotice() {
        if (mContentFragment instanceof MessageCenterFragment && !((MessageCenterFragment) mContentFragment).isCompleted())
            return;

        if (mMessageTB.isEnabled()) {
            mMessageTB.setEnabled(false);
            mMessageTB.setTextColor(getResources().getColor(R.color.button_blue));
            mTodoTB.setTextColor(getResources().getColor(R.color.button_gray));
            cancelSelectDelete();

            mTodoTB.setChecked(false);
            mTodoTB.setEnabled(true);
            mTodayTV.setVisibility(View.GONE);
            mScheduleTB.setTextColor(getResources().getColor(R.color.button_gray));

            mScheduleTB.setChecked(false);
            mScheduleTB.setEnabled(true);

            // If the message center is already shown, only its flags change and the list is
            // refreshed. Coming from the schedule, the center is swapped in and the flags are set
            // without calling refreshIntegrationList.
            if (mContentFragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) mContentFragment).setTodoShow(false);
                ((MessageCenterFragment) mContentFragment).setReminderShow(true);
                ((MessageCenterFragment) mContentFragment).refreshIntegrationList();
            } else {
                setContentFragment(CONTENT_TYPE_BAOWU_MSG);
                ((MessageCenterFragment) mContentFragment).setTodoShow(false);
                ((MessageCenterFragment) mContentFragment).setReminderShow(true);
            }
        }
    }

    /**
     * 点击到消息展示
     */
    private void switchTodo() {
        if (mContentFragment instanceof MessageCenterFragment && !((MessageCenterFragment) mContentFragment).isCompleted())
            return;

        if (mTodoTB.isEnabled()) {
            mTodoTB.setEnabled(false);
            mTodoTB.setTextColor(getResources().getColor(R.color.button_blue));
            mMessageTB.setTextColor(getResources().getColor(R.color.button_gray));
            cancelSelectDelete();
            mSelectTV.setVisibility(View.GONE);
            mMessageTB.setChecked(false);
            mMessageTB.setEnabled(true);
            mTodayTV.setVisibility(View.GONE);
            mScheduleTB.setTextColor(getResources().getColor(R.color.button_gray));

            mScheduleTB.setChecked(false);
            mScheduleTB.setEnabled(true);

            if (mContentFragment instanceof MessageCenterFragment) {
                ((MessageCenterFragment) mContentFragment).setTodoShow(true);
                ((MessageCenterFragment) mContentFragment).setReminderShow(false);
                ((MessageCenterFragment) mContentFragment).refreshIntegrationList();
            } else {
                setContentFragment(CONTENT_TYPE_BAOWU_MSG);
                ((MessageCenterFragment) mContentFragment).setTodoShow(true);
                ((MessageCenterFragment) mContentFragment).setReminderShow(false);
            }
        }
    }

    // 取消选中删除按钮
    private void cancelSelectDelete() {
        // Clears the checkboxes and puts the button back in its first stage, whichever tab is
        // shown.
        if (mContentFragment instanceof MessageCenterFragment) {
            ((MessageCenterFragment) mContentFragment).setShowBox(false);
        }

        mSelectTV.setText(getString(R.string.select));
        mSelectTV.setTextColor(getResources().getColor(R.color.button_gray));
        mSelectTV.setVisibility(View.VISIBLE);

        mCancelTV.setVisibility(View.GONE);
    }
}
