/*
 * Builds a settings screen that shows cache size, app version, phone-binding status and a stored
 * home-page choice, and wires each row to its action. onViewCreated runs the view setup, then data
 * loading, then listeners, then starts a handler loop that animates the progress bar and fires two
 * remote service calls. The service calls name their reply methods by string, and those replies
 * update the shared fields and labels. The first reply stops the progress loop through mIsStopped,
 * which onDestroyView also sets. Test-only rows for the server address and local debugging start
 * hidden in release builds and appear after ten taps on the version row.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.DialogHelper;
import com.renrirex.iplat4mandroid.core.uitls.FileUtil;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.view.CustomProgressBar;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.UpdateHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设置页面
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Binding-status value the service returns for a phone that is not bound; it is compared
     * ignoring case against mIsBinded before opening the security dialog.
     */
    private static final String MOBILE_UNBUNDLE = "0";//未绑机
    /**
     * Same value as a CharSequence, used with TextUtils.equals when choosing the status label;
     * that comparison is case-sensitive.
     */
    private static final CharSequence MOBILE_NOT_BUNDLE = MOBILE_UNBUNDLE;
    /**
     * Bound phone number from the last successful binding query; it stays empty when the service
     * reports the literal text null.
     */
    private String mMobile = "";
    private String mIsBinded = "";
    /**
     * Guard for the progress-bar refresh loop in mHandler: once true, the next message no longer
     * reschedules itself.
     */
    private boolean mIsStopped = false;
    private CustomProgressBar mCustomBar = null;
    /**
     * Becomes true only after a successful binding reply; until then taps on the security row do
     * nothing.
     */
    private boolean hasGetBindPhone = false;
    /**
     * Counts taps on the version row to unlock the test rows; it is created anew in onCreateView,
     * so it resets whenever the view is rebuilt.
     */
    private AtomicInteger clickVersionCount;
    /**
     * Delay in milliseconds between progress-bar refresh frames.
     */
    private final static int REF_TIME = 200;
    public static final String TAG = "SettingsFragment";
    private LinearLayoutCompat llClearCache;
    private LinearLayoutCompat llDeviceInfo;
    private LinearLayoutCompat llCurrentVersion;
    private AppCompatTextView tvUpdateTip;
    private LinearLayoutCompat llLocalDebug;
    private LinearLayoutCompat llSecurityPhone;
    private AppCompatTextView tvBindStatus;
    private LinearLayoutCompat llServiceSetting;
    private AppCompatSpinner spSettingHomePage;
    private AppCompatTextView tvCacheSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created before inflating so the version-row listener, attached later in onViewCreated,
        // always finds a counter.
        clickVersionCount = new AtomicInteger(0);
        View contentView = inflater.inflate(R.layout.fragment_settings, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();

        // Starts the refresh loop; each handled message redraws the bar and posts the next one 200
        // ms later until a reply or onDestroyView stops it.
        mHandler.sendEmptyMessageDelayed(291, REF_TIME);
        getBindPhone();
        showTestFeature(!AppContext.isRelease());
        //服务器检测版本号
        getServerVersionByService();
    }

    @Override
    public void initData() {
        mIsStopped = false;
        calculateCacheSize();

        Integer spValue = new SaveObjectUtils(getContext(), TAG).getObject(CUSTOM_HOME, Integer.class);
        // A missing value or one above 2 falls back to position 1, so a stored 3 shows entry 1,
        // while a stored 0 keeps entry 0.
        if (spValue == null || spValue > 2) {
            spSettingHomePage.setSelection(1);
        } else {
            spSettingHomePage.setSelection(spValue);
        }
    }

    @Override
    public void initView(View contentView) {
        llClearCache = contentView.findViewById(R.id.ll_clean_cache);

        llDeviceInfo = contentView.findViewById(R.id.ll_device_info);
        llCurrentVersion = contentView.findViewById(R.id.ll_current_version);
        llServiceSetting = contentView.findViewById(R.id.ll_service_setting);
        llLocalDebug = contentView.findViewById(R.id.ll_local_debug);

        llSecurityPhone = contentView.findViewById(R.id.ll_security_phone);
        // The row stays inert until getBundleInfoCallBack gets a successful reply and enables it.
        llSecurityPhone.setClickable(false);
        tvBindStatus = contentView.findViewById(R.id.tv_binding_status);
        mCustomBar = contentView.findViewById(R.id.custom_bar);
        tvUpdateTip = contentView.findViewById(R.id.tv_update_tip);
        AppCompatTextView tvAppVersion = contentView.findViewById(R.id.tv_app_version);
        spSettingHomePage = contentView.findViewById(R.id.sp_setting_home_page);
        tvCacheSize = contentView.findViewById(R.id.tv_cache_size);
        // Prefixes a v when a version exists, so a version of 2.1 is shown as v2.1; with no
        // version the label is empty.
        String currentVersion = IPlat4MApp.getCurrentVersion() != null ? "v" + IPlat4MApp.getCurrentVersion() : "";
        tvAppVersion.setText(currentVersion);
    }

    private void initListener() {
        llCurrentVersion.setOnClickListener(view -> {
            // The count rises before the fast-click check, so quick repeated taps still count. The
            // tenth tap and every later one reveal the test rows.
            if (clickVersionCount.incrementAndGet() >= 10) {
                showTestFeature(true);
            }
            if (IsEffectiveClick.isFastDoubleClick(500)) {
                return;
            }
            UpdateHelper updateHelper = new UpdateHelper(getContext());
            updateHelper.checkVersion(requireContext().getPackageName());
        });
        llSecurityPhone.setOnClickListener(view -> {
            if (IsEffectiveClick.isFastDoubleClick(500)) {
                return;
            }
            if (!hasGetBindPhone) {
                return;
            }
            //显示安全接入信息
            Bundle args = new Bundle();
            args.putString("mobile", mMobile);
            args.putString("isBinded", mIsBinded);
            // The confirm dialog opens only when the phone is reported unbound and a number is
            // known; any other state opens the plain allowance screen with the same arguments.
            if (MOBILE_UNBUNDLE.equalsIgnoreCase(mIsBinded)
                    && !Utils.isNullEmptyBlank(mMobile)) {
                //显示二次确认对话框
                UIHelper.showFlowAllowanceConfirm(getContext(), args);
            } else {
                UIHelper.showFlowAllowance(getContext(), args);
            }
        });
        llClearCache.setOnClickListener(view -> {
            showClearCacheDialog();
        });
        llDeviceInfo.setOnClickListener(view -> {
            if (IsEffectiveClick.isFastDoubleClick(500)) {
                return;
            }
            UIHelper.showDeviceBundle(requireActivity());
        });
        llServiceSetting.setOnClickListener(view -> {
            showSettingAddressDialog();
        });
        llLocalDebug.setOnClickListener(view -> {
            showLocalDebugDialog();
        });
        spSettingHomePage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the spinner position on every selection, including the call made when
                // initData sets the initial selection.
                new SaveObjectUtils(requireContext(), TAG).setObject(CUSTOM_HOME, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * 计算app及缓存大小
     */
    private void calculateCacheSize() {
        long cacheSize = 0;
        File filesDir = requireActivity().getFilesDir();
        File cacheDir = requireActivity().getCacheDir();

        // The total covers the app's files directory and its cache directory, the same two places
        // reported as the cache size.
        cacheSize += FileUtil.getDirSize(filesDir);
        cacheSize += FileUtil.getDirSize(cacheDir);

        // A zero total skips the formatter and shows the fixed 0KB text.
        String cacheSizeStr = "0KB";
        if (cacheSize > 0) {
            cacheSizeStr = FileUtil.formatFileSize(cacheSize);
        }
        tvCacheSize.setText(cacheSizeStr);
    }

    /**
     * 显示本地调试对话框
     */
    private void showLocalDebugDialog() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null);
        EditText editText = view1.findViewById(R.id.et_input);
        editText.setHint(R.string.txt_please_input_debug_address);
        AlertDialog editDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.txt_native_debug)
                .setView(view1)
                .setPositiveButton("确定", (dialog, which) -> {
                    String inputUrl = editText.getText().toString();
                    // The input only has to begin with http, so https addresses also pass;
                    // anything else only shows a toast and leaves the dialog's result unused.
                    if (!inputUrl.startsWith("http")) {
                        ToastUtils.showShort("请输入正确地址！");
                    } else {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppName("调试模式");
                        appInfo.setAppCode("com.renrirex.4jmobile");
                        // The debug address is URL-encoded before it is appended, so its own query
                        // characters do not split the outer query. The current user token is added
                        // as well.
                        appInfo.setAppVersionPack("http://mobiletest.example/iPlatMBS/RedirectServlet?usertokenid="
                                + UserSession.getUserSession().getUserTokenId()
                                + "&appAuthType=2&appcode=com.renrirex.4jmobile&url=" + Uri.encode(inputUrl));
                        new AccessAppHelper(getActivity()).openHtmlApp(appInfo);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        editDialog.show();
    }

    private void showTestFeature(boolean isDebug) {
        // GONE rather than INVISIBLE, so hidden rows take up no space in the layout.
        int state = isDebug ? View.VISIBLE : View.GONE;
        llServiceSetting.setVisibility(state);
        llLocalDebug.setVisibility(state);
    }

    /****可选的服务器地址****/
    private final String[] addressList = {
            "https://mobile.example",
            "http://mobiletest.example",
            "http://10.252.20.43",
            "http://10.252.20.44",
            "http://10.252.20.128",
            "http://10.252.20.129",
            "http://10.252.20.132",
            "http://10.252.20.133",
            "http://10.252.20.134",
            "http://10.252.20.135",
    };

    /**
     * Holds the address last picked in the single-choice list; the confirm handler reads it.
     */
    private String selectAddress;

    private void showSettingAddressDialog() {
        // Reset to the first entry each time, matching the list's initially checked index 0, so a
        // pick from an earlier dialog is not reused when the user confirms without choosing.
        selectAddress = addressList[0];
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null);
        EditText editText = view.findViewById(R.id.et_input);
        editText.setHint(R.string.please_input_developer_password);
        AlertDialog editDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.server_address_setting)
                .setView(view)
                .setSingleChoiceItems(addressList, 0, (dialog, which) -> {
                    selectAddress = addressList[which];
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The switch goes ahead only when the typed text exactly matches the fixed
                    // code; otherwise a toast reports a wrong password and nothing changes.
                    if (editText.getEditableText().toString().equals("7777")) {
                        dialog.dismiss();
                        // The host is set before the helper restarts so the restart uses the new
                        // address; the login session then ends.
                        IPlat4MHelper.setHostAddress(selectAddress);
                        IPlat4MHelper.getIPlat4MHelper().start();
                        IPlat4MApp.exitLogin();
                    } else {
                        ToastUtils.showShort(R.string.wrong_developer_password);
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .create();
        editDialog.show();
    }

    /**
     * 获取绑机状态
     */
    private void getBindPhone() {
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MM06");
        eiInfo.set("methodName", "queryByUserId");
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        // The reply arrives through getBundleInfoCallBack, found by name on this fragment, so
        // renaming that method breaks the reply.
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "getBundleInfoCallBack");
    }

    /**
     * 绑机状态查询的回调，按方法名调用
     */
    @SuppressWarnings("unused")
    public void getBundleInfoCallBack(EiInfo eiInfo) {
        // Reply handler for getBindPhone; it must stay public and keep this exact name because it
        // is only referenced by string.
        Log.i(TAG, "getBundleInfoCallBack = " + EiInfo2Json.toJsonString(eiInfo));
        // Any reply, success or failure, ends the progress animation.
        stopCustomProgress();
        Map<?, ?> attr = eiInfo.getAttr();
        if (attr != null) {
            // Status 1 counts as success. Only then are the binding state and number stored and
            // the row enabled.
            if (eiInfo.getStatus() == 1) {
                hasGetBindPhone = true;
                mIsBinded = (String) attr.get("isBinded");
                if (!attr.get("mobile").toString().equalsIgnoreCase("null"))
                    mMobile = (String) attr.get("mobile");

                // Without an isBinded attribute the status label keeps its layout text, but the
                // row is still enabled below.
                if (mIsBinded != null) {
                    tvBindStatus.setTextColor(Color.GRAY);
                    if (TextUtils.equals(mIsBinded, MOBILE_NOT_BUNDLE)) {
                        tvBindStatus.setText(getString(R.string.un_bundled));
                    } else {
                        tvBindStatus.setText(getString(R.string.bundled));
                    }
                }
                llSecurityPhone.setClickable(true);
            } else {
                String msg = eiInfo.getMsg();
                if (!Utils.isNullEmptyBlank(msg))
                    ToastUtils.showShort(R.string.please_get_bundle_info_later);

                attr.get("msg");
                // A failed query keeps the row disabled, and hasGetBindPhone is not changed by
                // this branch.
                llSecurityPhone.setClickable(false);
            }
        }
    }

    private void stopCustomProgress() {
        // Hides the bar and sets the flag the handler checks, so the pending refresh message stops
        // the loop on its next run.
        mCustomBar.setVisibility(View.GONE);
        mIsStopped = true;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only this message code drives the loop; other messages are ignored.
            if (msg.what == 291) {
                if (!mIsStopped) {
                    mCustomBar.refreshView();
                    sendEmptyMessageDelayed(291, REF_TIME);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Setting the flag first stops a message that is being handled at this moment from posting
        // another one.
        mIsStopped = true;
        // A null token removes every pending message and callback, so no refresh runs against the
        // destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    private void showClearCacheDialog() {
        DialogHelper.getConfirmDialog(getActivity(), "是否清空缓存?", (dialog, which) -> {
            // After clearing, the label is set straight to 0KB instead of measuring the
            // directories again.
            Utils.clearAppCache(true);
            tvCacheSize.setText("0KB");
        }).show();
    }

    //通过服务来检查最新版本相关信息
    private void getServerVersionByService() {
        EiInfo info = new EiInfo();
        info.set("appCode", "com.renrirex.iplat4mandroid");
        info.set("projectName", "platmbs");
        info.set("serviceName", "MA0000");
        info.set("methodName", "queryForLatestVersion");
        info.set("parameter_compressdata", "true");
        info.set("parameter_encryptdata", "false");
        // Sent without user credentials; the reply comes back to getServerVersionCallback by name.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(info, this, "getServerVersionCallback");
    }

    @SuppressWarnings("unused")
    public void getServerVersionCallback(EiInfo eiInfo) {
        // On success the server's external version is compared with the installed version. For
        // example, a server 2.2 against a local 2.1 gives 1, which shows the update hint.
        if (eiInfo.getStatus() == 1) {
            int i = ConfigUtil.versionCompare(eiInfo.getString("versionExternalNo"), IPlat4MApp.getCurrentVersion());
            // A result of -1 marks the app as up to date, and any other result is only logged,
            // leaving the tip text as it was.
            if (i == 1) {
                setUpdateTipStr(true);
            } else if (i == -1) {
                setUpdateTipStr(false);
            } else {
                Log.v(TAG, "Compare 服务器与移动端版本结果：" + "code:" + i);
            }
        } else {
            Log.e(TAG, "CallBack出错	");
            Log.v(TAG, "检测不到服务端版本信息!");
        }
    }

    private void setUpdateTipStr(boolean needUpdate) {
        // The tip is made visible in both cases; only its text differs.
        tvUpdateTip.setVisibility(View.VISIBLE);
        if (needUpdate) {
            tvUpdateTip.setText(R.string.txt_can_update);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(getString(R.string.txt_can_update));
            // Colors characters at indices 1 through 3 of the update string, so that text must be
            // at least four characters long for the span to apply.
            spanBuilder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.red_common, requireActivity().getTheme())), 1, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUpdateTip.setText(spanBuilder);
        } else {
            tvUpdateTip.setText(R.string.txt_already_the_latest_version);
        }
    }

    /**
     * Preference key for the chosen home-page position, shared by initData and the spinner
     * listener under the storage name TAG.
     */
    public static final String CUSTOM_HOME = "custom_home";
}
