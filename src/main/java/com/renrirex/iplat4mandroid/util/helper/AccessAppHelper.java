/*
 * Opens apps for the user, either by asking the server for an app's record by code or from an
 * AppInfo already in hand. requestAccessApp sends the lookup, and getAppAccessAuthCallback takes
 * the first result row and hands it to openApp. openApp sends apps whose device type starts with
 * "H" to an in-app web page, and all other apps to an installed package or to a download dialog.
 * Each server call names its callback by string, so renaming a callback method breaks the link.
 * Opening an app sends a visit record, while starting a download sends a download count instead.
 */
package com.renrirex.iplat4mandroid.util.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivityPad;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.AppUtils;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用访问中介类，主要是中转服务请求返回
 */
public class AccessAppHelper {

    //用于传递应用信息的key
    public static final String APP_INFO_KEY = "app_info_key";

    //Context
    private final Context mContext;

    /**
     * When true, getAppAccessAuthCallback opens only apps whose device type starts with "H" and
     * silently ignores the rest; direct openApp calls are not affected.
     */
    private final boolean onlyHtml;

    /**
     * Together with mActivity this decides whether openNativeApp finishes an activity after
     * launching an installed app; only the three-argument constructor or needFinish(Activity) sets
     * it.
     */
    private boolean needFinish;

    private Activity mActivity;

    private final String TAG = this.getClass().getSimpleName();


    /**
     * onlyHtml defaults to false, so any app type may be opened, and no activity is finished.
     */
    public AccessAppHelper(Context context){
        this(context,false);
    }

    public AccessAppHelper(Context mContext, boolean onlyHtml) {
        this.mContext = mContext;
        this.onlyHtml = onlyHtml;
    }

    /**
     * The activity also serves as mContext, so toasts, dialogs and launches go through it as well.
     */
    public AccessAppHelper(Activity mActivity, boolean onlyHtml,boolean needFinish){
        this(mActivity,onlyHtml);
        this.mActivity = mActivity;
        this.needFinish = needFinish;
    }

    /**
     * Returns this for chaining, e.g. new
     * AccessAppHelper(ctx).needFinish(act).requestAccessApp(code); the activity is only used for
     * finishing, while mContext stays the constructor's context.
     */
    public AccessAppHelper needFinish(Activity mActivity){
        this.mActivity = mActivity;
        this.needFinish = true;
        return this;
    }

    /**
     * 请求打开应用的服务
     *
     * @param appCode
     */
    public void requestAccessApp(String appCode) {
        // An empty or null code never reaches the server; the user sees an unknown-app toast
        // instead.
        if (TextUtils.isEmpty(appCode)) {
            ToastUtils.showShort(mContext,R.string.tip_unknow_app);
            return;
        }
        EiInfo requestEiInfo = new EiInfo();
        requestEiInfo.set("parameter_compressdata", "false");
        requestEiInfo.set("parameter_encryptdata", "false");
        requestEiInfo.set("projectName", "platmbs");
        requestEiInfo.set("serviceName", "MA0000");
        requestEiInfo.set("methodName", "getAppInfoByAppcode");
        requestEiInfo.set("parameter_appcode", appCode);
        // The device-type query block is built inline here in the same way setAppDeviceType builds
        // it.
        EiBlockMeta blockMeta = new EiBlockMeta();
        EiColumn eiColumn = new EiColumn("appDeviceType");
        eiColumn.setPos(0);
        blockMeta.addMeta(eiColumn);
        Map<String, String> result = new HashMap<String, String>();
        result.put("appDeviceType", "3");
        EiBlock block = new EiBlock(EiConstant.queryBlock);
        block.addBlockMeta(blockMeta);
        block.addRow(result);
        requestEiInfo.addBlock(block);

        Log.i(TAG, EiInfo2Json.toJsonString(requestEiInfo));

        // Token and user ID are set on the agent before callService, so the request goes out with
        // the current session.
        IPlat4MHelper helper = IPlat4MHelper.getIPlat4MHelper();
        helper.start();
        helper.getServiceAgent().httpAgent.setUsertokenid(UserSession.getUserSession().getUserTokenId());
        helper.getServiceAgent().httpAgent.setUserID(UserSession.getUserSession().getUserId());

        // The reply arrives in getAppAccessAuthCallback, found by this name string.
        helper.getServiceAgent().callService(requestEiInfo, this, "getAppAccessAuthCallback");
    }

    /**
     * 处理获取应用授权服务返回
     *
     * @param eiInfo
     */
    public void getAppAccessAuthCallback(EiInfo eiInfo) {
        try {
            Log.i(TAG, EiInfo2Json.toJsonString(eiInfo));
            // Only status 1 counts as success; any other status, a missing result block or zero
            // rows all end in the same not-authorized toast.
            if (eiInfo.getStatus() == 1) {
                EiBlock resultBlock = eiInfo.getBlock(EiConstant.resultBlock);
                if (resultBlock == null) {
                    ToastUtils.showShort(mContext,R.string.txt_you_not_authorized);
                    return;
                }
                if (resultBlock.getRowCount() != 0) {
                    //应用信息
                    AppInfo appInfo = (AppInfo) ReflectBeanUtils.mapToObject(resultBlock.getRow(0),AppInfo.class);
                    String appType = appInfo.getAppDeviceType();
                    // With onlyHtml set, a non-HTML app causes nothing at all, not even a toast.
                    if (onlyHtml) {
                        //只开放HTML应用打开
                        if (appType.startsWith("H")) {
                            openApp(appInfo,false);
                        }
                    } else {
                        openApp(appInfo,false);
                    }
                } else {
                    ToastUtils.showShort(mContext,R.string.txt_you_not_authorized);
                }
            } else {
                ToastUtils.showShort(mContext,R.string.txt_you_not_authorized);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用
     * @param appInfo
     * @param noSession 为true时不携带用户session
     */
    public void openApp(AppInfo appInfo,boolean noSession){
        // A null device type is treated as native.
        if (appInfo.getAppDeviceType() != null && appInfo.getAppDeviceType().startsWith("H")){
            openHtmlApp(appInfo);
        }else {
            // Installation is checked before the launch so that a missing app, which gets the
            // download dialog instead, is not counted as a visit; HTML apps are always counted.
            boolean installed = AppUtils.isAppInstalled(mContext, appInfo.getAppCode());
            openNativeApp(appInfo, noSession);
            if (!installed) {
                return;
            }
        }
        //打开应用后才记录新增
        insertVisitedAppService(appInfo.getAppCode());
    }


    /**
     * 打开原生应用
     *
     * @param appInfo 应用详细信息实体类
     * @param noSession 为true时不携带用户session
     */
    public void openNativeApp(AppInfo appInfo, boolean noSession) {
        String appCode = appInfo.getAppCode();
        // The app code doubles as the Android package name for the install check and the launcher
        // lookup.
        if (AppUtils.isAppInstalled(mContext, appCode)) {
            //应用已安装，启动其入口Activity
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // NEW_TASK is required whenever mContext is not an Activity, such as an application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            String launchActivity = AppUtils.getLauncherActivity(mContext,
                    appCode);
            String packageName = appCode;
            // Outside release builds one specific app code is mapped to a different package name,
            // while the launcher activity was still looked up by the app code.
            if(!AppContext.isRelease()){
                if("com.renrirex.yellowPageForAndroid".equals(appCode)){
                    packageName = "com.renrirex.AndroidBaoSteelYellowPage";
                }
            }
            intent.setComponent(new ComponentName(packageName,launchActivity));
            //启动应用前传递之前保存的服务信息
            intent.putExtra("MbsHttpURLStringMBS", ConfigUtil.getCurrentAgentService(mContext, IPlat4MHelper.getAgentServiceDef()));
            intent.putExtra("MbsHttpsURLStringMBS", ConfigUtil.getCurrentLoginService(mContext, IPlat4MHelper.getLoginServiceDef()));
            //标记应用由本应用启动
            intent.putExtra("isLaunchFromIplat4mAndroid",true);
            // The user session bundle is added only when noSession is false.
            if(!noSession){
                intent.putExtras(Utils.getUserSessionBundle(mContext));
            }
            mContext.startActivity(intent);
            //某些应用启动可能需要finish当前Activity
            if(needFinish & (mActivity != null)){
                mActivity.finish();
            }
        } else {
            showDownloadDialog(appInfo);
        }
    }

    /**
     * Confirming starts downloadAccessApp, and cancelling only closes the dialog; AlertDialog
     * needs an Activity context to show its window.
     */
    private void showDownloadDialog(AppInfo appInfo) {
        new AlertDialog.Builder(mContext).setTitle(R.string.alert).setIcon(R.mipmap.baowu_icon)
                .setMessage(appInfo.getAppName() + "应用未安装，是否下载安装?")
                .setPositiveButton(R.string.txt_sure,(dialog,which)-> downloadAccessApp(appInfo))
                .setNegativeButton(R.string.txt_cancel,(dialog,which)-> dialog.dismiss())
                .show();
    }

    /**
     * 打开html5应用
     *
     * @param appInfo 应用详细信息实体类
     */
    public void openHtmlApp(AppInfo appInfo) {
        // Copies the AppInfo into an HtmlBean; for HTML apps appVersionPack holds the page URL,
        // while downloadAccessApp reads the same field as the package download address.
        HtmlBean bean = new HtmlBean();
        //针对标准化应用的跳转实现 即唯一识别代码
        bean.setAppCode(appInfo.getAppCode());
        bean.setAppName(appInfo.getAppName());
        bean.setAppIcon(appInfo.getAppIcon());
        //设置屏幕方向
        bean.setOrientation(appInfo.getScreen());
        //设置应用的URL地址
        String address = appInfo.getAppVersionPack();
        // openHtmlActivity passes the address through AppUtl.getNewWebUrl as well.
        address = AppUtl.getNewWebUrl(address);
        bean.setAppAddress(address);
        //设置认证标识
        if (TextUtils.isEmpty(appInfo.getAppAuthType())) {
            bean.setAuthType("0");
        } else {
            bean.setAuthType(appInfo.getAppAuthType());
        }
        openHtmlActivity(bean);
    }

    /**
     * 打开HTML
     * @param bean
     */
    public void openHtmlActivity(HtmlBean bean){
        // Every HTML launch, including ComponentHelper's fixed pages, comes through here; this
        // path sends no visit record on its own.
        Intent intent = new Intent(mContext,getHtmlActivityClass());
        String webUrl = bean.getAppAddress();
        webUrl = AppUtl.getNewWebUrl(webUrl);
        bean.setAppAddress(webUrl);

        intent.putExtra(APP_INFO_KEY,bean);

        mContext.startActivity(intent);
    }

    /**
     * Tablets get the pad variant of the activity.
     */
    private Class<?> getHtmlActivityClass(){
        if(DeviceUtils.isTablet()){
            return HtmlActivityPad.class;
        }else {
            return HtmlActivity.class;
        }
    }

    /**
     * 下载应用
     * @param appInfo
     */
    public void downloadAccessApp(AppInfo appInfo){
        // Without an info object or a package address nothing happens, and no download count is
        // sent either.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppVersionPack())) {
            return;
        }
        // The saved file name is the app code plus .apk, e.g. code a.b becomes a.b.apk.
        String fileName = appInfo.getAppCode() + ".apk";
        new FileDownloadHelper(mContext).showDownAppProgress(appInfo.getAppVersionPack(),fileName);
        // The count is sent right after the download progress is shown, not after installation.
        downloadNumStatistics(appInfo);
    }

    /**
     * 下载次数统计
     *
     * @param appInfo 应用信息
     */
    public void downloadNumStatistics(AppInfo appInfo) {
        //下载文件，统计次数
        EiInfo eiInfo = new EiInfo();
        // Unlike the visit record, this request is marked compressed and also carries the external
        // version number.
        eiInfo.set("projectName", "platmbs"); // 工程名，相当于包名
        eiInfo.set("serviceName", "MA0000");
        eiInfo.set("methodName", "downloadApp");
        eiInfo.set("parameter_appcode", appInfo.getAppCode());
        eiInfo.set("parameter_appversion", appInfo.getVersionExternalNo());
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");

        setAppDeviceType(eiInfo);

        // The result arrives in downLoadStatCallback, found by this name string.
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "downLoadStatCallback");
    }

    /**
     * 下载回调,仅仅统计次数
     *
     * @param eiInfo 服务返回信息
     */
    public void downLoadStatCallback(EiInfo eiInfo) {
        // The outcome only goes to the log; the user sees nothing either way.
        int status = eiInfo.getStatus();
        Log.i("STAT STATUS:", status + "");
        if (1 == status) {
            Log.v(TAG, "应用安装成功");
        } else {
            Log.v(TAG, "应用安装失败，请检查网络连接是否正常并重试");
        }
    }

    /**
     * 服务接口：使用应用时统计新增次数
     */
    public void insertVisitedAppService(String appCode) {
        // Sent by openApp once an app has been opened; the user ID is read from the current
        // session at call time.
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs"); // 工程名，相当于包名
        eiInfo.set("serviceName", "MA0000");
        eiInfo.set("methodName", "insertVisitedApp");
        eiInfo.set("appcode", appCode);
        eiInfo.set("parameter_userid", UserSession.getUserSession().getUserId());
        eiInfo.set("parameter_compressdata", "false");
        eiInfo.set("parameter_encryptdata", "false");

        setAppDeviceType(eiInfo);

        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "insertVisitedAppCallback");
    }

    /**
     * 统计用户点击应用次数服务调用
     * @param eiInfo 服务结果
     */
    public void insertVisitedAppCallback(EiInfo eiInfo){
        // Only logs; on success the server message is logged too.
        if (eiInfo.getStatus() == 1) {
            Log.v(TAG, "统计用户点击应用次数服务调用成功");
            Log.v(TAG,eiInfo.getMsg());
        } else {
            Log.v(TAG, "统计用户点击应用次数服务调用失败");
        }
    }


    /**
     * Appends a query block whose single column, appDeviceType at position 0, has one row with the
     * value "3"; it is protected so subclasses can reuse it.
     */
    protected void setAppDeviceType(EiInfo eiInfo) {
        //设置app设备类型，Android设备为3
        EiBlockMeta blockMeta = new EiBlockMeta();
        EiColumn eiColumn = new EiColumn("appDeviceType");
        eiColumn.setPos(0);
        blockMeta.addMeta(eiColumn);
        Map<String, String> result = new HashMap<>();
        result.put("appDeviceType", "3");
        EiBlock block = new EiBlock(EiConstant.queryBlock);
        block.addBlockMeta(blockMeta);
        block.addRow(result);
        eiInfo.addBlock(block);
    }
}
