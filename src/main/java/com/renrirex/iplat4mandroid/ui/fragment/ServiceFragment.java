/*
 * Builds a service screen that shows the session user's name and id, a pull-to-refresh list of app
 * groups and apps, and menu rows for unlock settings, general settings, sharing, help, feedback
 * and logout. onViewCreated looks up the views, attaches click listeners, creates the presenter
 * with the shared mServiceAppInfo, and then has it load cached data followed by a refresh. The
 * presenter answers through refreshAppInfo, which stops the refresh animation, inserts a token
 * entry and hands the list to GroupAdapter. Tapping a row opens an app by its code, the token
 * screen, or the apps of a group read from mServiceAppInfo.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.AppGroupListPresenter;
import com.renrirex.iplat4mandroid.presenter.impl.AppGroupListPresenterImpl;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.ComponentHelper;
import com.renrirex.iplat4mandroid.util.widget.RecycleViewDivider;
import com.renrirex.iplat4mandroid.view.AppGroupListView;
import com.renrirex.iplat4mandroid.view.FingerprintCore;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends BaseFragment implements AppGroupListView {

    private RecyclerView mGroupRV;

    private RefreshLayout refreshLayout;

    /**
     * The presenter receives this same instance at construction, and group-row clicks later read
     * its getAppInGroupList map. Because the field is final, the click handler and the presenter
     * always refer to the same object.
     */
    private final WorkAppInfo mServiceAppInfo = new WorkAppInfo();

    AppGroupListPresenter appGroupListPresenter;

    private GroupAdapter mGroupAdapter;

    private AppCompatTextView tvExitLogin;
    private LinearLayoutCompat llDeviceLock;
    private LinearLayoutCompat llShareApp;
    private LinearLayoutCompat llHelpCenter;
    private LinearLayoutCompat llFeedback;
    private LinearLayoutCompat llSetting;

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up. In the other order, the view fields would still be null.
        initView(view);
        initListener();
        // The presenter must exist before initListData runs, since that method calls it directly.
        appGroupListPresenter = new AppGroupListPresenterImpl(this, "baowuservice", mServiceAppInfo);
        initListData();
    }

    @Override
    public void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            // Every pull reruns initListData, whatever the ismanual flag says, so each refresh
            // repeats the cache load and the refresh request.
            refreshLayout.setRefreshListener(ismanual -> initListData());
        }

        QQRefreshHeader refreshHeader = new QQRefreshHeader(requireContext());
        refreshLayout.setRefreshHeader(refreshHeader);

        mGroupRV = view.findViewById(R.id.baowu_recycle_view);
        mGroupRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        mGroupRV.addItemDecoration(new RecycleViewDivider(requireContext(), LinearLayoutManager.VERTICAL, R.drawable.common_item_divider));
        mGroupAdapter = new GroupAdapter();
        mGroupRV.setAdapter(mGroupAdapter);

        // Name and id are read from the session once, when the view is created. A pull-to-refresh
        // does not update them.
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserName.setText(UserSession.getUserSession().getUserName());

        TextView tvUserId = view.findViewById(R.id.tv_user_id);
        tvUserId.setText(UserSession.getUserSession().getUserId());

        tvExitLogin = (AppCompatTextView) view.findViewById(R.id.tv_exit);
        llDeviceLock = (LinearLayoutCompat) view.findViewById(R.id.ll_device_lock);
        llShareApp = (LinearLayoutCompat) view.findViewById(R.id.ll_share_app);
        llHelpCenter = (LinearLayoutCompat) view.findViewById(R.id.ll_help_center);
        llFeedback = (LinearLayoutCompat) view.findViewById(R.id.ll_feedback);
        llSetting = (LinearLayoutCompat) view.findViewById(R.id.ll_setting);

    }

    private void initListener() {
        tvExitLogin.setOnClickListener(v -> showExitAlert());
        llDeviceLock.setOnClickListener(view -> {
            // When checkIsEffectiveClick returns true, the handler returns without acting. All
            // click handlers here use this guard except the logout one.
            if (IsEffectiveClick.checkIsEffectiveClick()) {
                return;
            }
            FingerprintCore fingerprintCore = new FingerprintCore(requireActivity());
            // Fingerprint settings open only when FingerprintCore reports support and the device
            // runs API 23 (M) or later. In every other case, including older devices, gesture
            // settings open.
            if (fingerprintCore.isSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UIHelper.showFingerSettings(requireActivity());  // 指纹/面容解锁设置
            } else {
                UIHelper.showGestureSettings(requireActivity());   // 手势解锁设置
            }
        });
        llSetting.setOnClickListener(view -> {
            if (IsEffectiveClick.checkIsEffectiveClick()) {
                return;
            }
            UIHelper.showSetting(requireActivity());   // 通用设置
        });
        llShareApp.setOnClickListener(view -> {
            if (IsEffectiveClick.checkIsEffectiveClick()) {
                return;
            }
            ComponentHelper.openShareApp(requireActivity());

        });
        llHelpCenter.setOnClickListener(view -> {
            if (IsEffectiveClick.checkIsEffectiveClick()) {
                return;
            }
            ComponentHelper.openHelpCenter(requireActivity());
        });
        llFeedback.setOnClickListener(view -> {
            if (IsEffectiveClick.checkIsEffectiveClick()) {
                return;
            }
            ComponentHelper.openFeedback(requireActivity(), Constants.IPLAT4M, "示例集团");
        });
    }

    @Override
    public void refreshAppInfo(List<AppInfo> dataMap) {
        // The list from the presenter is changed in place by insetMapData before the adapter keeps
        // a reference to it. The adapter therefore shows the inserted token entry as well.
        refreshLayout.refreshComplete();
        insetMapData(dataMap);
        mGroupAdapter.setData(dataMap);
    }

    // Inserts the token group entry at the third position of the list, or at its end when shorter
    private void insetMapData(List<AppInfo> dataMap) {
        // The index is capped at the list size, so with two or fewer entries the token entry is
        // appended.
        try {
            // The keys groupName, groupIcon and groupCode are turned into an AppInfo by
            // mapToObject. bindGroup relies on the groupCode lp to pick the padlock icon and the
            // OTP screen. If the conversion or the insert throws, the trace is printed and the
            // list is left as it was.
            Map map = new HashMap();
            map.put("groupName", "示例集团令牌");
            map.put("groupIcon", "");
            map.put("groupCode", "lp");
            dataMap.add(Math.min(2, dataMap.size()), (AppInfo) ReflectBeanUtils.mapToObject(map, AppInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initListData() {
        // The cached load is requested first, and the refresh request follows it.
        appGroupListPresenter.loadAppCroupListFromCache();
        appGroupListPresenter.refreshAppGroupList();
    }

    private void showExitAlert() {
        new AlertDialog.Builder(requireContext())
                .setIcon(R.mipmap.baowu_icon)
                .setTitle(R.string.alert)
                .setMessage(R.string.exit_account)
                .setPositiveButton(R.string.txt_sure, (dialog, which) -> {
                    // User data is cleared before LaunchActivity starts. Only
                    // FLAG_ACTIVITY_NEW_TASK is set, so these lines do not finish the current
                    // activity.
                    IPlat4MApp.exitAllUserInfo();
                    Intent intent = new Intent(requireActivity(), LaunchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    requireActivity().startActivity(intent);
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    /**
     * The adapter keeps a reference to the given list rather than a copy. setData swaps that
     * reference and redraws every row.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        private List<AppInfo> mData;

        public GroupAdapter() {
        }

        public void setData(List<AppInfo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.service_group_items, parent, false);
            return new GroupHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            AppInfo appInfo = mData.get(position);
            holder.bindGroup(appInfo);
        }

        @Override
        public int getItemCount() {
            // Before the first setData call, mData is null and zero rows are reported, so
            // onBindViewHolder is never reached with a null list.
            return mData != null ? mData.size() : 0;
        }

    }

    private class GroupHolder extends RecyclerView.ViewHolder {
        private final ImageView mGroupIV;
        private final TextView mNameTV;

        /**
         * The bound entry is kept so the click listener acts on this row's data even though
         * holders are reused as rows scroll.
         */
        private AppInfo mAppInfo;

        GroupHolder(View itemView) {
            super(itemView);
            mGroupIV = itemView.findViewById(R.id.iv_group);
            mNameTV = itemView.findViewById(R.id.tv_name);
        }

        void bindGroup(AppInfo info) {
            mAppInfo = info;
            String appCode = info.getAppCode();
            // An entry whose app code is null, empty or only blanks is treated as a group and
            // shows its group icon and name. For example, an appCode of " " trims to empty, so the
            // row is a group row.
            if (null == appCode || TextUtils.isEmpty(appCode.trim())) {
                // The placeholder is the padlock for groupCode lp, matched without regard to case,
                // and the generic app icon for any other group. Unlike the app branch below, no
                // error drawable is set.
                Glide.with(getContext()).load(info.getGroupIcon()).placeholder(("lp".equalsIgnoreCase(info.getGroupCode())) ? R.drawable.padlock : R.drawable.ic_app).into(mGroupIV);
                mNameTV.setText(info.getGroupName());
            } else {
                // App rows use the generic icon both while loading and when the image fails.
                Glide.with(getContext()).load(info.getAppIcon()).placeholder(R.drawable.ic_app).error(R.drawable.ic_app).into(mGroupIV);
                mNameTV.setText(info.getAppName());
            }
            itemView.setOnClickListener(v -> {
                if (IsEffectiveClick.checkIsEffectiveClick()) {
                    return;
                }
                // This repeats the group test using the appCode captured at bind time. The lp
                // check below compares case-sensitively against the stored entry.
                if (null == appCode || TextUtils.isEmpty(appCode.trim())) {
                    if ("lp".equals(mAppInfo.getGroupCode())) {
                        UIHelper.showOTPClientFragment(getContext());
                    } else {
                        String groupCode = mAppInfo.getGroupCode();
                        String groupName = mAppInfo.getGroupName();

                        // The group's apps are found by comparing groupCode with each key of the
                        // app-in-group map, then converted to ChannelItems by the presenter. If no
                        // key matches, userChannelList stays null and the group screen is still
                        // opened with that null value.
                        Map<String, List<Map>> maps = mServiceAppInfo.getAppInGroupList();
                        ArrayList<ChannelItem> userChannelList = null;

                        for (Map.Entry<String, List<Map>> entry : maps.entrySet()) {
                            if (entry.getKey().equals(groupCode)) {
                                List list = entry.getValue();
                                ArrayList listData = new ArrayList<>(list);
                                userChannelList = appGroupListPresenter.listMapInGroupToChannelList(listData);
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userChannelList", userChannelList);
                        bundle.putString("groupName", groupName);
                        UIHelper.showGroupApp(getContext(), bundle);

                        // Every group opening is recorded under the same fixed key, whatever group
                        // was tapped.
                        new AccessAppHelper(getContext()).insertVisitedAppService("financial_service");
                    }
                } else {
                    // Rows that carry an app code skip the group logic and request access to that
                    // app by its code.
                    new AccessAppHelper(getActivity()).requestAccessApp(mAppInfo.getAppCode());
                }
            });
        }
    }
}
