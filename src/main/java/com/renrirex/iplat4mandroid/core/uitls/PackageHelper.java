/*
 * Sorts app rows received in an EiBlock into display lists and caches them. splitAuthApps(EiBlock)
 * and splitUnAuthApps(EiBlock) fill the static lists of ExitApplication, placing each row as
 * installed, grouped or new. The WorkAppInfo overloads and splitServiceApps fill a WorkAppInfo
 * instead, merging rows into its existing my-apps list where they match and sending the rest
 * through sortMoreApps, which builds group header rows and group membership. The cache methods
 * read and write these lists through MyAppPrefManager and MoreAppPrefManager. Static helpers check
 * whether a package is installed and render its icon to a Bitmap.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.prefmanager.MoreAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用包帮助类
 */
public class PackageHelper {
    private static final String TAG = PackageHelper.class.getSimpleName();
    /**
     * Supplies the package manager for the instance isApkExists, which splitAuthApps(EiBlock)
     * calls for native rows.
     */
    private Context context;

    /** 已安装应用存入缓存 */
    private static final int CACHED_MY_APP_LIST = 1;
    /** 更多应用存入缓存 */
    private static final int CACHED_MORE_APP_LIST = 2;
    /** 分组应用存入缓存 */
    private static final int CACHED_GROUP_APP_LIST = 3;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * 应用是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isApkExists(Context context, String packageName) {
        // Null or empty names return false without a lookup; otherwise a NameNotFoundException
        // from getApplicationInfo means the package is not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 应用是否已安装（本帮助类的context）
     */
    public boolean isApkExists(String packageName) {
        return isApkExists(context, packageName);
    }

    /**
     * 旧门户：把已授权应用行分到 ExitApplication 的列表（已安装的原生应用或已安装的H5应用 → 已安装；
     * 带分组的 → 分组（每个新分组再加一个分组行到新应用）；其余 → 新应用）
     */
    public void splitAuthApps(EiBlock dataBlock) {
        // Records the groups already seen in this call, so an existing group list is cleared only
        // at that group's first row here. Example: rows A and B both belong to an existing group
        // g; A clears g and is then added, while B is only added.
        Set<String> refilled = new HashSet<String>();
        for (int i = 0; i < dataBlock.getRowCount(); i++) {
            Map row = dataBlock.getRow(i);
            String appCode = (String) row.get("appCode");
            String type = (String) row.get("appDeviceType");
            String groupCode = (String) row.get("groupCode");
            // A row is H5 when appDeviceType starts with "H". For native rows, appCode serves as
            // the package name for the install check; H5 rows count as installed only when
            // installStatus equals "1".
            boolean h5 = type != null && type.startsWith("H");
            if ((!h5 && appCode != null && isApkExists(appCode)) || (h5 && "1".equals(row.get("installStatus")))) {
                ExitApplication.addInstalledApp(row);
            } else if (!TextUtils.isEmpty(groupCode)) {
                // 刷新时分组先清空一次，再按本次结果重新填充
                if (refilled.add(groupCode) && ExitApplication.getAppGroupList().containsKey(groupCode)) {
                    ExitApplication.getAppGroupList().get(groupCode).clear();
                }
                // A folder row with appDeviceType "G", named after groupName, goes into the
                // new-apps list only while getAppGroupList has no entry for this group.
                if (!ExitApplication.getAppGroupList().containsKey(groupCode)) {
                    Map folder = new HashMap();
                    folder.put("groupCode", groupCode);
                    folder.put("appName", row.get("groupName"));
                    folder.put("groupName", row.get("groupName"));
                    folder.put("appDeviceType", "G");
                    ExitApplication.addNewApp(folder);
                }
                ExitApplication.addAppInGroup(groupCode, row);
            } else {
                ExitApplication.addNewApp(row);
            }
        }
    }

    /**
     * 旧门户：未授权应用行按同样规则分到 ExitApplication 的列表
     */
    public void splitUnAuthApps(EiBlock dataBlock) {
        // Unauthorized rows are sorted by the same rules as authorized ones.
        splitAuthApps(dataBlock);
    }

    /**
     * 对当前已安装应用进行分割，得到已安装的应用集合和其他的应用集合
     * 对获取到的数据按启用/禁用的类进行分类
     *
     * @param dataBlock 目标数据组
     * @param info      WorkAppInfo实体
     */
    public void splitAuthApps(EiBlock dataBlock, WorkAppInfo info) {
        String appCode;
        List<Map> myAppList;
        // The more-apps and group lists are rebuilt from scratch, but the my-apps list is kept so
        // that its rows can be updated in place.
        info.getMoreAppList().clear();
        info.getAppInGroupList().clear();

        myAppList = info.getMyAppList();
        if (myAppList.size() > 0) {
            Map row;
            List<Map> nativeAppList = new ArrayList<Map>();
            boolean isFound;
            for (int usableApps = 0; usableApps < dataBlock.getRowCount(); usableApps++) {
                isFound = false;
                appCode = (String) dataBlock.getRow(usableApps).get("appCode");
                dataBlock.getRow(usableApps).get("appDeviceType");
                row = dataBlock.getRow(usableApps);
                Iterator<Map> it = myAppList.iterator();
                while (it.hasNext()) {
                    Map localRow = it.next();
                    // containsValue compares appCode with every value in the local row, not only
                    // its appCode entry. On the first match, the server row's fields overwrite the
                    // local ones.
                    if (localRow.containsValue(appCode)) {
                        localRow.putAll(row);
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    sortMoreApps(row, info);
                }
            }
            // Only this branch writes the my-apps cache; when the list is empty, every row is
            // sorted into more apps and nothing is cached.
            MyAppPrefManager.getInstance(IPlat4MApp.context()).cacheMyApps(info);
        } else {
            for (int unusableApps = 0; unusableApps < dataBlock.getRowCount(); unusableApps++) {
                sortMoreApps(dataBlock.getRow(unusableApps), info);
            }
        }
        Log.v(TAG, "对获取的应用列表分类完毕，已安装应用个数：" + info.getMyAppList().size());
    }

    /**
     * 对当前所有应用进行分割，得到已安装的应用集合和其他的应用集合
     * 对获取到的数据按启用/禁用的类进行分类
     *
     * @param dataBlock 目标数据组
     * @param info      WorkAppInfo实体
     */
    public void splitUnAuthApps(EiBlock dataBlock, WorkAppInfo info) {
        info.getMoreAppList().clear();
        info.getAppInGroupList().clear();
        // Unlike the authorized overload, this also clears the my-apps list, so every row ends up
        // in more apps or in a group.
        info.getMyAppList().clear();

        for (int i = 0; i < dataBlock.getRowCount(); i++) {
            sortMoreApps(dataBlock.getRow(i), info);
        }
    }

    /**
     * 将应用按照分组类型进行分类
     *
     * @param row  应用信息
     * @param info WorkAppInfo实体
     */
    public void sortMoreApps(Map row, WorkAppInfo info) {
        // Any exception, such as a ClassCastException when a field is not a String, is printed,
        // and processing of that row stops.
        try {
            // A row counts as ungrouped, and is appended to the end of more apps, when groupCode
            // is empty or parentCode is empty or only whitespace.
            String groupCode = (String) row.get("groupCode");
            String parentCode = (String) row.get("parentCode");
            //应用属于没有分组
            if (TextUtils.isEmpty(groupCode) || TextUtils.isEmpty(parentCode) || TextUtils.isEmpty(parentCode.trim())) {
                info.addMoreAppAtEnd(row);
            } else {//属于某个分组
                String groupName = (String) row.get("groupName");
                String groupIcon = (String) row.get("groupIcon");
                // A header row carrying groupCode, groupName and groupIcon is placed at the head
                // of more apps when info does not know the group yet or the group has no members.
                if (!info.isSomeGroupExist(groupCode) || info.getSomeGroupSize(groupCode) <= 0) {
                    Map groupRow = new HashMap<>();
                    groupRow.put("groupCode", groupCode);
                    groupRow.put("groupName", groupName);
                    groupRow.put("groupIcon", groupIcon);
                    info.addMoreAppAtHead(groupRow);
                }
                info.addAppInGroup(groupCode, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存我的应用列表
     *
     * @return 缓存列表
     */
    public List<Map> getCachedMyAppList() {
        return MyAppPrefManager.getInstance(IPlat4MApp.context()).getMyApps();
    }

    /**
     * 获取缓存更多应用列表
     *
     * @return 缓存列表
     */
    public List<Map> getCachedMoreAppList() {
        return MoreAppPrefManager.getInstance(IPlat4MApp.context()).getMoreApps();
    }

    /**
     * 获取缓存分组应用列表
     *
     * @return 缓存列表
     */
    public List<Map> getCachedGroupAppList() {
        // Reads the same stored list as getCachedMoreAppList.
        return MoreAppPrefManager.getInstance(IPlat4MApp.context()).getMoreApps();
    }

    /**
     * 将获得的应用保存到SharedPreferences中以备启动快速显示
     */
    public void cacheMoreAppList(WorkAppInfo info) {
        // Uses the no-argument getInstance, while the reading methods pass the application
        // context.
        MoreAppPrefManager.getInstance().cacheMoreApps(info);
    }

    /**
     * 缓存分组应用列表
     */
    public void cacheGroupAppList() {

    }


    /**
     * 对当前服务列表进行分割，得到已安装的应用集合和其他的应用集合
     * 对获取到的数据按启用/禁用的类进行分类
     *
     * @param dataBlock 目标数据组
     * @param info      WorkAppInfo实体
     */
    public void splitServiceApps(EiBlock dataBlock, WorkAppInfo info) {
        info.getMoreAppList().clear();
        info.getAppInGroupList().clear();

        // Like the authorized overload, this keeps the my-apps list, but no row is matched against
        // it. Every row goes through sortMoreApps, and the log reports the unchanged my-apps size.
        for (int i = 0; i < dataBlock.getRowCount(); i++) {
            sortMoreApps(dataBlock.getRow(i), info);
        }
        Log.v(TAG, "对获取的应用列表分类完毕，已安装应用个数：" + info.getMyAppList().size());
    }

    /**
     * 根据应用包名获取图标
     */
    public static Bitmap getAppIcon(final String packageName) {
        try {
            // Returns null when the package is not installed; the flags value 0 asks for no extra
            // data.
            return drawableToBitmap(IPlat4MApp.context().getPackageManager().getApplicationInfo(packageName, 0).loadIcon(IPlat4MApp.context().getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * drawable转bitmap
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        //将drawable绘制到新建的bitmap上
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 (no intrinsic
        // size) makes createBitmap throw. An opacity of -1 is PixelFormat.OPAQUE and selects
        // RGB_565 without alpha; any other opacity selects ARGB_8888.
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; otherwise the drawable paints into its current
        // bounds, which may be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


}
