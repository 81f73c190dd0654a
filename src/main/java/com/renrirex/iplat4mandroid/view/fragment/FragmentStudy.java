/*
 * Shows a learning page made of a horizontal strip of apps and app groups, plus a learning
 * fragment taken from LearningApi and placed in the host activity's container. onViewCreated
 * builds the strip, hands it to LearningApi, attaches LearningApi's fragment and then creates the
 * group-list presenter, which calls refreshAppInfo to fill the strip. Tapping an app asks the
 * app-status presenter for its status, and the answer comes back through openOrDownloadAPP.
 * Tapping a group gathers that group's entries from the WorkAppInfo shared with the group
 * presenter and opens a group screen. The refresh listener registered with LearningApi reloads the
 * groups, and onDestroy removes the fragment and unregisters that listener.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baosteel.lan.moduleApi.LearningApi;
import com.android.baosteel.lan.moduleApi.OnRefreshListener;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.AppGroupListPresenter;
import com.renrirex.iplat4mandroid.presenter.impl.AppGroupListPresenterImpl;
import com.renrirex.iplat4mandroid.view.AppGroupListView;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.DescriptionBeans;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppStatusView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentStudy extends BaseFragment implements AppGroupListView, AppStatusView {
    private static final String TAG = "FragmentStudy";
    /**
     * Static, so one list is shared by every instance of this fragment.
     */
    private static List<DescriptionBeans> mDescriptions;
    private Fragment mLearnFragment;
    /**
     * The same object is handed to the group presenter in onViewCreated, and GroupHolder.onClick
     * later reads each group's member entries from it.
     */
    private WorkAppInfo mServiceAppInfo = new WorkAppInfo();

    private RecyclerView mGroupRV;
    private View mStudyAppView;
    private GroupAdapter mGroupAdapter;
    private DescriptionAdapter mDescriptionAdapter;

    private RecyclerView mDescriptionRV;

    AppGroupListPresenter appGroupListPresenter;
    /**
     * Built when the field is initialised with this fragment as its view, so status results arrive
     * in openOrDownloadAPP.
     */
    AppStatusPresenterImpl appStatusPresenter = new AppStatusPresenterImpl(this);
    private OnRefreshListener mRefreshListener;

    public static FragmentStudy newInstance(String args) {
        Bundle bundle = new Bundle();
        // The string is stored under the key "args" in the fragment's arguments bundle.
        bundle.putString("args", args);
        FragmentStudy fragmentStudy = new FragmentStudy();
        fragmentStudy.setArguments(bundle);
        return fragmentStudy;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before onLearning, because onLearning hands mStudyAppView to
        // LearningApi and that field is null until initView sets it.
        initView(view);
        // The refresh listener created in onLearning dereferences appGroupListPresenter only when
        // it fires, and that field is assigned on the next line.
        onLearning();
        // 加子控制层
        appGroupListPresenter = new AppGroupListPresenterImpl(this, "baowulearn", mServiceAppInfo);
    }

    // 初始化View中各种组件
    @Override
    public void initView(View rootView) {
        // The strip is inflated without a parent and is not attached here; it reaches the screen
        // only through LearningApi in onLearning.
        mStudyAppView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_study_app, null, false);

        mGroupRV = (RecyclerView) mStudyAppView.findViewById(R.id.group_list_view);
        LinearLayoutManager layoutManager_home = new LinearLayoutManager(getContext());
        layoutManager_home.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal LinearLayoutManager lays the app and group tiles out side by side.
        mGroupRV.setLayoutManager(layoutManager_home);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_study;
    }

    // 应用租显示---从控制层回掉
    @Override
    public void refreshAppInfo(List<AppInfo> appInfoList) {
        // Each callback builds a new adapter around the given list and replaces the old one; the
        // list is kept by reference, not copied.
        mGroupAdapter = new GroupAdapter(appInfoList);
        mGroupRV.setAdapter(mGroupAdapter);
    }

    // 控制层---从服务器应用状态调用接口
    @Override
    public void openOrDownloadAPP(int openMethod, AppStatus appStatus) {
        // openMethod 0 opens or downloads the app, 1 shows a maintenance toast, and any other
        // value is ignored.
        switch (openMethod) {
            case 0:
                AppInfo appInfo = appStatus.getAppInfo();//获取它的所有信息。
                // A status without app info does nothing; otherwise AppUtl receives an intent
                // already aimed at HtmlActivity.
                if (appInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HtmlActivity.class);
                    AppUtl appUtl = new AppUtl();
                    appUtl.openOrDownloadAPP(appStatusPresenter, appInfo, getContext(), intent);
                }
                break;
            case 1:
                Toast.makeText(getContext().getApplicationContext(), "应用检修中，当前无法使用！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;

        }
    }

    /**
     * @description 加载智学模块
     */
    public void onLearning() {
        // The listener and the fragment are created only on the first call; later calls reuse the
        // cached fragment.
        if (mLearnFragment == null) {
            mRefreshListener = new OnRefreshListener() {
                @Override
                public void onRefresh(Object data) {
                    // Loads the cached group list first, then asks the presenter for a fresh one.
                    appGroupListPresenter.loadAppCroupListFromCache();
                    appGroupListPresenter.refreshAppGroupList();
                }
            };
            // The listener is registered before the strip view is passed on and before the
            // fragment is fetched from the singleton.
            LearningApi.getInstance().setRefreshListener(mRefreshListener);
            // 1、传递view对象
            // 这个view是应用租，由fragment_study_app.xml布局实现
            LearningApi.getInstance().getFragment(mStudyAppView);
            // 2、获取fragment
            mLearnFragment = LearningApi.getInstance().getFragment();
        }
        // 3、添加或显示fragment
        if (!mLearnFragment.isAdded() ){
            // The fragment goes into the activity's fragment manager, not a child manager, so its
            // lifetime follows the activity, and onDestroy has to remove it.
            // commitAllowingStateLoss avoids an IllegalStateException if the activity state has
            // already been saved.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment, mLearnFragment).commitAllowingStateLoss();
        }
        else {
            // An already added fragment is hidden and then shown again, in two separate
            // transactions.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .hide(mLearnFragment).commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .show(mLearnFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception during cleanup is caught and printed, so destruction always completes.
        super.onDestroy();
        try {
            if (mLearnFragment != null) {
                // Removal happens only while the activity exists, is not finishing and still holds
                // the fragment; otherwise no transaction is started.
                if (getActivity()!=null && !getActivity().isFinishing() && mLearnFragment.isAdded()){
                    getActivity().getSupportFragmentManager().beginTransaction().remove(mLearnFragment).commitAllowingStateLoss();
                }
            }
            // The cached reference is dropped whether or not it was removed, so a later onLearning
            // would fetch the fragment again.
            if (mLearnFragment != null) {
                mLearnFragment = null;
            }
            if (mRefreshListener != null) {
                // Clears the singleton's listener so that LearningApi no longer keeps a reference
                // to this fragment.
                LearningApi.getInstance().setRefreshListener(null);
                mRefreshListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 应用租适配器
    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        /**
         * The list is used by reference, so changes made to it elsewhere show up only after a
         * notify call or a new adapter.
         */
        private List<AppInfo> mList;

        public GroupAdapter(List<AppInfo> list) {
            mList = list;
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_study_apps_items, parent, false);
            return new GroupHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.bindGroup(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    // 应用租视图持有者
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mGroupIV;
        private TextView mNameTV;
        // 声明应用信息对象
        private AppInfo mAppInfo;

        public GroupHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mGroupIV = (ImageView) itemView.findViewById(R.id.iv_group);
            mNameTV = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

        // 绑定数据
        public void bindGroup(AppInfo appInfo) {
            // The holder remembers the bound item because onClick reads it later.
            mAppInfo = appInfo;
            String appCode = mAppInfo.getAppCode();
            // A null, empty or whitespace-only app code marks a group tile. For example, " " trims
            // to "", so the tile takes the group branch and shows the group icon, with the
            // appfolder placeholder, and the group name.
            if (appCode != null && !TextUtils.isEmpty(appCode.trim())) {
                // holder 加载图片
                Glide.with(getContext()).load(mAppInfo.getAppIcon()).into(mGroupIV);
                mNameTV.setText(mAppInfo.getAppName());
            } else {
                Glide.with(getContext()).load(mAppInfo.getGroupIcon()).placeholder(R.drawable.appfolder).into(mGroupIV);
                mNameTV.setText(mAppInfo.getGroupName());
            }
        }

        // 点击事件 ---
        @Override
        public void onClick(View v) {
            // Uses the same blank-code test as bindGroup, so a tile drawn as an app also behaves
            // as an app when tapped.
            String appCode = mAppInfo.getAppCode();
            if (appCode != null && !TextUtils.isEmpty(appCode.trim())) {
                // When checkIsEffectiveClick returns true the tap is dropped, which filters out
                // repeated clicks.
                if (IsEffectiveClick.checkIsEffectiveClick()) {// 防止重复点击
                    return;
                }
                // 推送到 控制层
                // 精确到某一个应用的点击事件--那个应用对应的appCode
                appStatusPresenter.getAppStatus(mAppInfo);
            } else {
                // 推送到 应用租
                String currentGroupCode = mAppInfo.getGroupCode();//应用租编码
                String currentGroupName = mAppInfo.getGroupName();//应用租名字
                // The map's keys are group codes and its values are that group's app entries.
                Map<String, List<Map>> map = mServiceAppInfo.getmAppInGroupList();
                // If no key matches the group code, this stays null and null is still put into the
                // bundle.
                ArrayList<ChannelItem> userChannelList = null;
                for (Iterator<Map.Entry<String, List<Map>>> it = map.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, List<Map>> entry = it.next();
                    String key = entry.getKey();
                    // Map keys are unique, so at most one entry matches; a null key would throw a
                    // NullPointerException here.
                    if (key.equals(currentGroupCode)) {
                        List<Map> value = entry.getValue();//当前应用租下面的应用信息
                        List<Map> listItem = new ArrayList<Map>();
                        // Copies the group's entries into a new list before they are converted, so
                        // the shared map's list is not passed on.
                        for (Iterator it1 = value.iterator(); it1.hasNext(); ) {
                            Map cityInfo = (Map) it1.next();
                            listItem.add(cityInfo);
                        }
                        // 列表对象转成频道对象--activity适配器渲染 对象中包括应用图标 应用名称 应用编码
                        userChannelList = appGroupListPresenter.listMapInGroupToChannelList(listItem);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("userChannelList", userChannelList);
                bundle.putString("groupName", currentGroupName);
                // The group screen receives the converted channel list under "userChannelList" and
                // the title under "groupName".
                UIHelper.showGroupApp(getContext(), bundle);
            }
        }
    }

    // 学习适配器
    private class DescriptionAdapter extends RecyclerView.Adapter<DescriptionHolder> {
        private List<DescriptionBeans> mList;

        public DescriptionAdapter(List<DescriptionBeans> list) {
            mList = list;
        }

        @Override
        public DescriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_description_items, parent, false);
            return new DescriptionHolder(view);
        }

        @Override
        public void onBindViewHolder(DescriptionHolder holder, int position) {
            // Each row binds six string fields from one bean at the same position.
            holder.bindDescription(
                    mList.get(position).getImageUrl(),
                    mList.get(position).getContent(),
                    mList.get(position).getDay(),
                    mList.get(position).getTime(),
                    mList.get(position).getLikeCount(),
                    mList.get(position).getCommentCount()
            );
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    // 学习小视图持有者
    private class DescriptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mDescriptionIV;
        private TextView mContentTV;
        private TextView mDayTV;
        private TextView mTimeTV;
        private TextView mLikeCountTV;
        private TextView mCommentCountTV;

        public DescriptionHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mDescriptionIV = (ImageView) itemView.findViewById(R.id.iv_description);
            mContentTV = (TextView) itemView.findViewById(R.id.tv_content);
            mDayTV = (TextView) itemView.findViewById(R.id.tv_day);
            mTimeTV = (TextView) itemView.findViewById(R.id.tv_time);
            mLikeCountTV = (TextView) itemView.findViewById(R.id.tv_content_like_count);
            mCommentCountTV = (TextView) itemView.findViewById(R.id.tv_content_comment_count);
        }

        /**
         * The views are looked up again on every bind, overwriting the references found in the
         * constructor with the same views.
         */
        public void bindDescription(String url, String content, String day, String time, String likeCount, String commentCount) {
            mDescriptionIV = (ImageView) itemView.findViewById(R.id.iv_description);
            Glide.with(getContext()).load(url).into(mDescriptionIV);

            mContentTV = (TextView) itemView.findViewById(R.id.tv_content);
            mContentTV.setText(content);

            mDayTV = (TextView) itemView.findViewById(R.id.tv_day);
            mDayTV.setText(day);

            mTimeTV = (TextView) itemView.findViewById(R.id.tv_time);
            mTimeTV.setText(time);

            mLikeCountTV = (TextView) itemView.findViewById(R.id.tv_content_like_count);
            mLikeCountTV.setText(likeCount);

            mCommentCountTV = (TextView) itemView.findViewById(R.id.tv_content_comment_count);
            mCommentCountTV.setText(commentCount);
        }

        /**
         * Taps on a description row are received but do nothing.
         */
        @Override
        public void onClick(View v) {

        }
    }

}
