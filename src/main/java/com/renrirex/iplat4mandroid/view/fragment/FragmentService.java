/*
 * A service tab shows the signed-in user's name and id, a list of service groups and apps, and
 * rows for exit, flow allowance, OTP token, device lock and settings. onViewCreated wires the
 * views, builds the group presenter and calls initlistData. initlistData starts a progress-bar
 * redraw loop on mHandler, requests bind info, and asks the presenter for cached and then
 * refreshed group lists. The presenter answers through refreshAppInfo, and the bind-info service
 * answers through getBundleInfoCallBack, which stops the loop and stores the mobile and bind flag
 * that the flow-allowance row reads. App rows ask appStatusPresenter for a status, which comes
 * back through openOrDownloadAPP.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling;
import com.renrirex.iplat4mandroid.core.uitls.view.CustomProgressBar;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.AppGroupListPresenter;
import com.renrirex.iplat4mandroid.presenter.impl.AppGroupListPresenterImpl;
import com.renrirex.iplat4mandroid.view.AppGroupListView;
import com.renrirex.iplat4mandroid.view.FingerprintCore;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppStatusView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentService extends BaseFragment
        implements View.OnClickListener, AppGroupListView,AppStatusView {
    private static final String TAG = "FragmentService";
    /**
     * The same object is handed to the group presenter in onViewCreated and later read by
     * GroupHolder.onClick to find the apps of a tapped group.
     */
    private WorkAppInfo mServiceAppInfo = new WorkAppInfo();
    /**
     * Status requests made from app rows come back to this fragment through openOrDownloadAPP.
     */
    AppStatusPresenterImpl appStatusPresenter = new AppStatusPresenterImpl(this);
    /**
     * 是否绑定0
     */
    private static final String MOBILE_UNBUNDLE = "0";
    private String mMobile = "";//流量补贴所需的手机号
    private String mIsBinded = "";//isBinded 0未绑定
    /**
     * 当前是否已请求绑定状态
     */
    private boolean mIsGetBundleInfo = false;

    private TextView mBundleStatusTV;
    private LinearLayout mFlowAllowanceLL;
    private CustomProgressBar mCustomBar = null;
    /**
     * Delay in milliseconds between progress-bar redraws, and before the first redraw.
     */
    private static int REF_TIME = 200;
    /**
     * Set by stopCustomProgress and cleared by initlistData; handleMessage reposts only while it
     * is false.
     */
    private boolean mIsStopped = false;
    /**
     * Holds the same "0" as MOBILE_UNBUNDLE. It is compared case-sensitively in the callback,
     * while onClick compares MOBILE_UNBUNDLE ignoring case.
     */
    private static final CharSequence MOBILE_NOT_BUNDLE = MOBILE_UNBUNDLE;
    private RecyclerView mGroupRV;
    private GroupAdapter mGroupAdapter;


    /**
     * Create a new instance of FragmentService, providing "args"
     * as an argument.
     */
    public static FragmentService newInstance(String args) {
        // The string is stored in the fragment arguments under the key "args".
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        FragmentService fmFragment = new FragmentService();
        fmFragment.setArguments(bundle);
        return fmFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_service;
    }
    /**
     * Assigned in onViewCreated. refreshAppInfo uses it to end the pull-down animation.
     */
    private RefreshLayout refreshLayout;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_exit:
                // Confirm clears the stored user info before exiting the app. Cancel has an empty
                // handler, so the dialog simply closes.
                AlertDialog isExit = new AlertDialog.Builder(getContext()).create();
                isExit.setIcon(R.mipmap.baowu_icon);
                isExit.setTitle(R.string.alert);
                isExit.setMessage(getString(R.string.exit_baowu));
                isExit.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IPlat4MApp.clearUserInfo();
                        IPlat4MApp.exit();
                    }
                });
                isExit.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                isExit.show();
                break;
            case R.id.rl_flow_allowance:
                // Each row acts only when checkIsEffectiveClick returns false.
                if (!IsEffectiveClick.checkIsEffectiveClick()) {
                    // mIsGetBundleInfo turns true only after a successful bind-info callback and
                    // is never reset here, so taps before that do nothing.
                    if (mIsGetBundleInfo) {//已获取绑定信息
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mMobile);
                        bundle.putString("isBinded", mIsBinded);
                        // For example, isBinded "0" with a non-blank mobile opens the bind confirm
                        // dialog. isBinded "1", or a blank mobile, opens the allowance page with
                        // the same bundle.
                        if (MOBILE_UNBUNDLE.equalsIgnoreCase(mIsBinded) && !Utils.isNullEmptyBlank(mMobile)) {//未绑定,手机号不为空
                            //弹出绑定dialog
                            UIHelper.showFlowAllowanceConfirm(getContext(), bundle);
                        } else {
                            UIHelper.showFlowAllowance(getContext(), bundle);
                        }
                    }
                }
                break;
            case R.id.rl_token:
                if (!IsEffectiveClick.checkIsEffectiveClick()) {//OTP动态码
                    UIHelper.showOTPClientFragment(getContext());
                }
                break;
            case R.id.rl_device_lock:
                if (!IsEffectiveClick.checkIsEffectiveClick()) {//设备锁
                    FingerprintCore fingerprintCore = new FingerprintCore(getActivity());
                    // Build.VERSION.SDK is a numeric string. Gesture settings are shown when
                    // fingerprint is unsupported or the API level is below 23; otherwise
                    // fingerprint settings are shown.
                    if (!fingerprintCore.isSupport() || Integer.parseInt(Build.VERSION.SDK) < 23) {
                        UIHelper.showGestureSettings(getActivity());
                    } else {
                        UIHelper.showFingerSettings(getActivity());
                    }
                }
                break;
            case R.id.rl_setting:
                if (!IsEffectiveClick.checkIsEffectiveClick()) {//系统config设置
                    UIHelper.showSetting(getActivity());
                }
            // The settings case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        if (refreshLayout  != null) {
            // Each pull-down reruns initlistData, so bind info and the group list are both fetched
            // again.
            refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh(boolean isPullDown) {
                    initlistData();
                }

            });
        }
        QQRefreshHeader header = new QQRefreshHeader(getContext());
        refreshLayout.setRefreshHeader(header);

        view.findViewById(R.id.tv_exit).setOnClickListener(this);

        mBundleStatusTV = view.findViewById(R.id.tv_bundle_status);
        mGroupRV = view.findViewById(R.id.baowu_recycle_view);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(UserSession.getUserSession().getUserName());
        ((TextView) view.findViewById(R.id.tv_user_id)).setText(UserSession.getUserSession().getUserId());
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_token).setOnClickListener(this);
        view.findViewById(R.id.rl_device_lock).setOnClickListener(this);
        mFlowAllowanceLL = view.findViewById(R.id.rl_flow_allowance);
        mFlowAllowanceLL.setOnClickListener(this);
        mCustomBar = view.findViewById(R.id.custom_bar);
        // The presenter must exist before initlistData runs, since that call and group-row clicks
        // both use it. It receives the "baowuservice" key and the shared mServiceAppInfo.
        appGroupListPresenter = new AppGroupListPresenterImpl(this, "baowuservice", mServiceAppInfo);
        initlistData();


    }


    @Override
    public void refreshAppInfo(List<AppInfo> resultlist) {
        // Each result ends the pull animation and replaces the adapter and layout manager, rather
        // than updating the old adapter in place.
        refreshLayout.refreshComplete();
        mGroupAdapter = new GroupAdapter(resultlist);
        mGroupRV.setAdapter(mGroupAdapter);
        mGroupRV.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Redraws the progress bar every REF_TIME ms (200) by reposting message 291 to itself. The
     * loop ends once mIsStopped is true, which stopCustomProgress() sets from the bind-info
     * callback, or when onDestroyView removes the pending message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    if (!mIsStopped) {
                        mCustomBar.refreshView();
                        sendEmptyMessageDelayed(291, REF_TIME);
                    }
                    break;
            }
        }

    };
    /**
     * Null until onViewCreated creates it.
     */
    AppGroupListPresenter appGroupListPresenter ;
    /**
     * Fragment初始化过程
     */
    public void initlistData() {
        // 重新初始化为未停止状态
        mIsStopped = false;
        // Clearing mIsStopped first lets a loop stopped by an earlier callback run again. Each
        // call posts a new first message with what 291.
        mHandler.sendEmptyMessageDelayed(291, REF_TIME);
        //加载绑定数据源
        getBundleInfo();
        // The cached list is requested before the network refresh.
        appGroupListPresenter.loadAppCroupListFromCache();
        //加载app应用数据源
        appGroupListPresenter.refreshAppGroupList();


    }

    @Override
    public void openOrDownloadAPP(int appStatus, AppStatus mAppStatus) {
        // Status 0 opens or downloads the app through AppUtl, with an Intent pointed at
        // HtmlActivity. Status 1 shows a maintenance toast. Any other value is ignored, as is a
        // null AppInfo.
        switch (appStatus) {
            case 0:
                AppInfo appInfo = mAppStatus.getAppInfo();
                if (appInfo != null) {
                    Intent comeOutIntent = new Intent();
                    comeOutIntent.setClass(getActivity(), HtmlActivity.class);
                    AppUtl appUtl = new AppUtl();
                    appUtl.openOrDownloadAPP(appStatusPresenter,appInfo,getContext(),comeOutIntent);
                }

                break;
            case 1:
                Toast.makeText(getContext().getApplicationContext(), "应用检修中，当前无法使用！", Toast.LENGTH_LONG).show();

                break;

        }
    }

    /**
     * 停止进度条 - 停止进度条
     */
    private void stopCustomProgress() {
        // A redraw message already queued still arrives once, but sees the flag and does not
        // repost.
        mCustomBar.setVisibility(View.GONE);
        mIsStopped = true;
    }

    @Override
    public void onDestroyView() {
        // Pending redraws are removed before the view goes away, so handleMessage cannot touch
        // mCustomBar after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 流量补贴请求-获取手机号
     */
    private void getBundleInfo() {
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MM06");
        eiInfo.set("methodName", "queryByUserId");
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        // The helper is given the callback as a method name string, so that string must match
        // getBundleInfoCallBack exactly.
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "getBundleInfoCallBack");
    }

    /**
     * 获取绑定信息回调
     *
     * @param eiinfo 返回的EiInfo
     */
    @ErrorHandling
    public void getBundleInfoCallBack(EiInfo eiinfo) {
        Log.i(TAG, "getBundleInfoCallBack = " + EiInfo2Json.toJsonString(eiinfo));
        // The progress bar stops on every callback, before the result is checked, including when
        // the attribute map is null.
        stopCustomProgress();
        Map map = eiinfo.getAttr();
        if (null != map) {
            // Status 1 is treated as success. Any other status goes to the failure branch.
            if (eiinfo.getStatus() == 1) {//调用成功
                mIsGetBundleInfo = true;
                mIsBinded = (String) map.get("isBinded");
                // A mobile value whose text is "null" in any case leaves the previous mMobile
                // unchanged.
                if (!map.get("mobile").toString().equalsIgnoreCase("null")) {
                    mMobile = (String) map.get("mobile");
                }
                // A missing isBinded leaves the label as it was. "0" shows the unbound text, and
                // any other value shows the bound text.
                if (mIsBinded != null) {
                    if (TextUtils.equals(mIsBinded, MOBILE_NOT_BUNDLE)) {//未绑定
                        mBundleStatusTV.setText(getString(R.string.un_bundled));
                    } else {//已绑定
                        mBundleStatusTV.setText(getString(R.string.bundled));
                    }
                }
                // The row stays clickable after success and is made unclickable on failure, until
                // a later successful callback.
                mFlowAllowanceLL.setClickable(true);
            } else {//调用失败
                // The toast appears only when the failure message is non-blank. Both branches show
                // the same text.
                if (!Utils.isNullEmptyBlank(eiinfo.getMsg())) {
                    if (!eiinfo.getMsg().contains("JSONObject")) {
                        IPlat4MApp.showToast(getResources().getString(R.string.please_get_bundle_info_later));
                    } else {
                        IPlat4MApp.showToast(getResources().getString(R.string.please_get_bundle_info_later));
                    }
                }
                if (map.get("msg") != null) {
                }
                mFlowAllowanceLL.setClickable(false);
            }
        }
    }

    /**
     * The adapter keeps the list reference it is given, without copying it. Each row is bound
     * through GroupHolder.bindGroup.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        private List<AppInfo> mList;

        public GroupAdapter(List<AppInfo> mList) {
            this.mList = mList;
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.service_group_items, parent, false);

            GroupHolder holder = new GroupHolder(view);
            return holder;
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

    /**
     * Taps on the whole item and on its rl_manage child both go to this holder's onClick, which
     * acts on the AppInfo last bound.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppInfo mAppInfo;
        private ImageView mGroupIV;
        private TextView mNameTV;

        public GroupHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.rl_manage).setOnClickListener(this);
            mGroupIV = itemView.findViewById(R.id.iv_group);
            mNameTV = itemView.findViewById(R.id.tv_name);
        }

        public void bindGroup(AppInfo appInfo) {
            mAppInfo = appInfo;
            String str = mAppInfo.getAppCode();
            // A null, empty or whitespace-only app code marks a group row, drawn with the group
            // icon, a placeholder and the group name. Otherwise the row is an app, drawn with the
            // app icon and name.
            if (str == null || TextUtils.isEmpty(str.trim())) {
                Glide.with(getContext()).load(mAppInfo.getGroupIcon()).placeholder(R.drawable.default_simg).into(mGroupIV);
                mNameTV.setText(mAppInfo.getGroupName());
            } else {
                Glide.with(getContext()).load(mAppInfo.getAppIcon()).into(mGroupIV);
                mNameTV.setText(mAppInfo.getAppName());
            }
        }

        @Override
        public void onClick(View v) {

            // The same blank-code test splits the clicks. Group rows open a page of that group's
            // apps, and app rows ask for the app's status.
            String str = mAppInfo.getAppCode();
            if (str == null || TextUtils.isEmpty(str.trim())) {
                // 用户点击的当前组别名
                String currentGroupCode = mAppInfo.getGroupCode();
                String currentGroupName = mAppInfo.getGroupName();
                // 不同分组
                Map<String, List<Map>> mAppInGroupList = mServiceAppInfo.getmAppInGroupList();
                // Every entry is scanned for a key equal to the tapped group code. If none
                // matches, mUserChannel stays null and null is put into the bundle.
                Iterator<Map.Entry<String, List<Map>>> entries = mAppInGroupList.entrySet().iterator();
                ArrayList<ChannelItem> mUserChannel = null;
                while (entries.hasNext()) {
                    Map.Entry<String, List<Map>> entry = entries.next();
                    String key = entry.getKey();
                    if (key.equals(currentGroupCode)) {
                        List<Map> value = entry.getValue();
                        // The group's maps are copied into a new list, and the copy is what the
                        // presenter converts to channel items.
                        List<Map> listTemp = new ArrayList<>();
                        for (Map map : value) {
                            listTemp.add(map);
                        }
                        mUserChannel = appGroupListPresenter.listMapInGroupToChannelList(listTemp);
                    }
                }
                Bundle bundle = new Bundle();

                bundle.putSerializable("userChannelList", mUserChannel);
                bundle.putString("groupName", currentGroupName);
                // The group page receives the channel list under "userChannelList" and the title
                // under "groupName".
                UIHelper.showGroupApp(getContext(), bundle);
            } else {
                if (!IsEffectiveClick.checkIsEffectiveClick()){
                    // The status result arrives later through openOrDownloadAPP, which opens the
                    // app or shows the maintenance toast.
                    appStatusPresenter.getAppStatus(mAppInfo);
                }
            }


        }
    }
}
