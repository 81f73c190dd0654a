/*
 * Backs the settings screen. onViewCreated first wires click and spinner listeners in initView,
 * then initData shows the combined size of the files and cache directories and restores the saved
 * home-page choice into the spinner. Clicks go through one onClick switch to logout, cache
 * clearing, device binding, sharing and a manual version check. The version check also runs on
 * every onStart, and mIsUserClicked decides whether a newer server version opens an update dialog
 * or only reveals the update row. Spinner positions are stored under CUSTOM_HOME in a
 * SaveObjectUtils store named by TAG.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.Iplat4mApplication;
import com.renrirex.iplat4mandroid.core.uitls.DialogHelper;
import com.renrirex.iplat4mandroid.core.uitls.FileUtil;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling;
import com.renrirex.iplat4mandroid.view.HtmlActivity;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.Iplat4mBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.uitls.SaveObjectUtils;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.impl.AppAccessAuthModelImpl;
import com.renrirex.iplat4mlibrary.presenter.OnAppAccessAuthInfoListener;

import java.io.File;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Also used as the name of the SaveObjectUtils store, so changing it loses the saved home-page
     * choice.
     */
    public static final String TAG = "SettingsFragment";
    public static final String CUSTOM_HOME = "custom_home";
    public static final String SHARE_APP_CODE = "com.renrirex.share";
    private LinearLayout mUpdateLL;
    private TextView mVersionTV;
    /**
     * True only between a tap on the version row and the next onStart; getServerVersionCallback
     * reads it to pick a dialog or the update indicator.
     */
    private boolean mIsUserClicked = false;
    private AppCompatSpinner mSpinner;
    private SaveObjectUtils mUtils;
    TextView mTvCacheSize;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        calculateCacheSize();
        // The spinner listener set in initView writes through mUtils, so the store is created
        // before the spinner selection is changed.
        mUtils = new SaveObjectUtils(getContext(), TAG);
        Integer customHome = mUtils.getObject(CUSTOM_HOME, Integer.class);
        if (customHome == null) {
            // With nothing saved yet, the spinner defaults to position 1.
            mSpinner.setSelection(1);
        } else {
            mSpinner.setSelection(customHome.intValue());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData uses mSpinner and mTvCacheSize, which initView assigns, so the two calls must
        // stay in this order.
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.rl_clean_cache).setOnClickListener(this);
        view.findViewById(R.id.device_bundle).setOnClickListener(this);
        view.findViewById(R.id.rl_version).setOnClickListener(this);
        view.findViewById(R.id.share_app).setOnClickListener(this);
        view.findViewById(R.id.tv_exit).setOnClickListener(this);
        mUpdateLL = (LinearLayout) view.findViewById(R.id.ll_update);
        mVersionTV = (TextView) view.findViewById(R.id.tv_version);
        // Fallback label used when the application reports no current version; a reported "2.3"
        // would be shown as "v2.3".
        String versionName = "v1.0.0";
        if (Iplat4mApplication.getCurrentVersion() != null) {
            versionName = "v" + Iplat4mApplication.getCurrentVersion();
        }
        mVersionTV.setText(versionName);

        mSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner);
        mSpinner.setOnItemSelectedListener(this);

        mTvCacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
    }

    /**
     * 计算缓存
     * */
    private void calculateCacheSize() {
        // Sums the sizes of both directories; a total of zero keeps the literal "0KB" instead of
        // formatting zero bytes.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getActivity().getFilesDir();
        File cacheDir = getActivity().getCacheDir();
        fileSize += FileUtil.getDirSize(filesDir);
        fileSize += FileUtil.getDirSize(cacheDir);

        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize);
        mTvCacheSize.setText(cacheSize);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_exit:
                // On confirm, user info is cleared and LaunchActivity is started with NEW_TASK and
                // CLEAR_TASK, which drops the existing back stack. NEW_TASK is needed because the
                // start goes through the application context, not an activity.
                new AlertDialog.Builder(getContext())
                        .setIcon(R.mipmap.baowu_icon)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.exit_account)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        Iplat4mApplication.exitAllUserInfo();
                                        Intent intent = new Intent(Iplat4mApplication.context(), LaunchActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        Iplat4mApplication.context().startActivity(intent);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create().show();
                break;
            case R.id.rl_clean_cache:
                onClickCleanCache();
                break;
            case R.id.device_bundle:
                UIHelper.showDeviceBundle(getContext());
                break;
            case R.id.rl_version:
                // Set before the request so the shared callback opens the update dialog instead of
                // only showing the indicator.
                mIsUserClicked = true;
                getServerVersionByService();
                break;
            case R.id.share_app:
                openShare(getContext());
                break;
        }
    }


    private void openShare(final Context context) {
        // Looks up access info for SHARE_APP_CODE. On success it opens HtmlActivity with the app's
        // plist URL as the page and orientation "2" when the screen value is null. On failure it
        // shows a short toast.
        new AppAccessAuthModelImpl(new OnAppAccessAuthInfoListener() {
            @Override
            public void onSucc(int callMethod, AppInfo appInfo) {


                Intent intent = new Intent(context, HtmlActivity.class);
                intent.putExtra("WebAppUrl", appInfo.getAppVersionPlist());
                intent.putExtra("WebAppName", "分享");
                intent.putExtra("WebAppCode", "");
                intent.putExtra("appAuthType", "");
                intent.putExtra("Orientation", appInfo.getScreen() == null ? "2" : appInfo.getScreen());
                context.startActivity(intent);
            }

            @Override
            public void onFail(int callMethod, EiInfo info) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }).getAppAccessAuthInfo(SHARE_APP_CODE);
    }

    private void onClickCleanCache() {
        DialogHelper.getConfirmDialog(getActivity(), "是否清空缓存?", new DialogInterface.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The label is set straight to "0KB" rather than recomputed with
                // calculateCacheSize.
                Utils.clearAppCache(true);
                mTvCacheSize.setText("0KB");
            }
        }).show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Persists every selected position, including ones set from initData, so the next initData
        // restores it.
        mUtils.setObject(CUSTOM_HOME, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the flag so the automatic check on each start only reveals the update row and
        // never pops a dialog.
        mIsUserClicked = false;
        getServerVersionByService();
    }

    private void getServerVersionByService() {
        // Builds an anonymous service request for the latest version of this package, with
        // compressed but unencrypted data.
        EiInfo inInfo = new EiInfo();
        String packageName = "com.renrirex.iplat4mandroid";
        inInfo.set("appCode", packageName);
        inInfo.set("projectName", "platmbs");
        inInfo.set("serviceName", "MA0000");
        inInfo.set("methodName", "queryForLatestVersion");
        inInfo.set("parameter_compressdata", "true");
        inInfo.set("parameter_encryptdata", "false");
        // The reply is delivered by naming the callback method on this fragment, so the string has
        // to match getServerVersionCallback if that method is renamed.
        Iplat4mBoundHelper.getInstance().callServiceAnonymous(inInfo, this, "getServerVersionCallback");
    }

    /**
     * Handles the version reply: status 1 means the call succeeded, and the server's external
     * version number is then compared with the running version. A comparison result of 1 shows the
     * update, as a dialog with the version note and package URL when the user tapped the version
     * row, otherwise by making mUpdateLL visible. A result of -1 is logged as a missing server
     * version, and any other result is only logged.
     */
    @ErrorHandling
    public void getServerVersionCallback(EiInfo info) {
        if (info.getStatus() == 1) {
            Log.i(TAG, "成功调用查询服务端应用版本服务\t");
            String serverVersionName = info.getString("versionExternalNo");
            String strURL = info.getString("appVersionPack");
            Log.v(TAG, "serverVersionName: " + serverVersionName);
            Log.v(TAG, "strURL: " + strURL);
            Log.v(TAG, "CurrentVersion: " + Iplat4mApplication.getCurrentVersion());
            int code = ConfigUtil.versionCompare(serverVersionName, Iplat4mApplication.getCurrentVersion());
            Log.v(TAG, "code: " + code);
            // Only this branch changes the UI; it reads versionNote only when an update is to be
            // shown.
            if (code == 1) {
                String whatNew = info.getString("versionNote");
                if (mIsUserClicked) {
                    Utils.showUpdateDialog(getActivity(), whatNew, strURL);
                } else {
                    mUpdateLL.setVisibility(View.VISIBLE);
                }
            } else if (code == -1) {
                Log.e(TAG, "Compare 服务器的版本为null\t");
                Log.v(TAG, "检测不到服务端版本信息!");
            } else {
                Log.v(TAG, "Compare 服务器与移动端版本结果：code:" + code);
            }
        } else {
            Log.e(TAG, "CallBack出错\t");
            Log.v(TAG, "检测不到服务端版本信息!");
        }
    }
}
