/*
 * Loads one app group, the one named by the constructor's group code, into a list view.
 * loadAppCroupListFromCache shows the last cached rows first. refreshAppGroupList sends a
 * queryByGroup request, and its callback copies the result rows, caches them under the group code
 * and renders them. mShown keeps the last rendered list so that a failed refresh can send it
 * again.
 */
package com.renrirex.iplat4mandroid.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.AppGroupListPresenter;
import com.renrirex.iplat4mandroid.view.AppGroupListView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用分组列表：按分组编码（服务"baowuservice"、学习"baowulearn"）向MA0000.queryByGroup查询，
 * 子分组显示为一行（应用放入WorkAppInfo的分组表），其余应用各占一行；结果缓存供下次先显示
 */
public class AppGroupListPresenterImpl implements AppGroupListPresenter {
    private static final String TAG = "AppGroupListPresenter";
    /**
     * One cache file serves all groups; each group code is its own key, so the service and
     * learning tabs don't overwrite each other.
     */
    private static final String CACHE_NAME = "AppGroupList";

    private final AppGroupListView mView;
    private final String mGroupCode;
    private final WorkAppInfo mWorkAppInfo;
    private List<AppInfo> mShown = new ArrayList<>();

    public AppGroupListPresenterImpl(AppGroupListView view, String groupCode) {
        this(view, groupCode, new WorkAppInfo());
    }

    public AppGroupListPresenterImpl(AppGroupListView view, String groupCode, WorkAppInfo workAppInfo) {
        mView = view;
        mGroupCode = groupCode;
        mWorkAppInfo = workAppInfo;
    }

    private SaveObjectUtils cache() {
        return new SaveObjectUtils(IPlat4MHelper.getContext(), CACHE_NAME);
    }

    @Override
    public void loadAppCroupListFromCache() {
        // A missing or empty cache shows nothing.
        List rows = cache().getObject(mGroupCode, List.class);
        if (rows != null && !rows.isEmpty()) {
            showRows(rows);
        }
    }

    @Override
    public void refreshAppGroupList() {
        EiInfo info = new EiInfo();
        info.set("projectName", "platmbs");
        info.set("serviceName", "MA0000");
        info.set("methodName", "queryByGroup");
        info.set("groupCode", mGroupCode);
        info.set("parameter_compressdata", "true");
        info.set("parameter_encryptdata", "false");

        // The query block declares a single column, appDeviceType at position 0, and one condition
        // row asking for type "3".
        EiBlockMeta blockMeta = new EiBlockMeta();
        EiColumn column = new EiColumn("appDeviceType");
        column.setPos(0);
        blockMeta.addMeta(column);
        Map<String, String> conditional = new HashMap<>();
        conditional.put("appDeviceType", "3");
        EiBlock block = new EiBlock(EiConstant.queryBlock);
        block.addBlockMeta(blockMeta);
        block.addRow(conditional);
        info.addBlock(block);

        // The callback is passed by name, so renaming appGroupListCallback breaks the reply.
        IPlat4MBoundHelper.getInstance().callService(info, this, "appGroupListCallback");
    }

    public void appGroupListCallback(EiInfo info) {
        // Any status other than 1 counts as failure.
        if (info == null || info.getStatus() != 1) {
            Log.v(TAG, "请求应用分组失败：" + (info == null ? "" : info.getMsg()));
            // 失败时保持当前列表，让视图结束刷新
            mView.refreshAppInfo(new ArrayList<>(mShown));
            return;
        }
        ArrayList<Map> rows = new ArrayList<>();
        EiBlock block = info.getBlock("result");
        if (block != null) {
            for (int i = 0; i < block.getRowCount(); i++) {
                // Each row is copied into a plain HashMap before it is cached and regrouped, so
                // later changes to the rows don't touch the reply block.
                rows.add(new HashMap(block.getRow(i)));
            }
        }
        // Caching comes before rendering. An empty result is cached too, and loading from the
        // cache then skips it.
        cache().setObject(mGroupCode, rows);
        showRows(rows);
    }

    private void showRows(List<Map> rows) {
        // Both tables are emptied first so repeated loads don't duplicate rows; when WorkAppInfo
        // is shared, its other holders see the reset.
        mWorkAppInfo.getMoreAppList().clear();
        mWorkAppInfo.getAppInGroupList().clear();
        for (Map row : rows) {
            String groupCode = (String) row.get("groupCode");
            String parentCode = (String) row.get("parentCode");
            // A row without both groupCode and parentCode is a standalone app and keeps its place
            // at the end.
            if (TextUtils.isEmpty(groupCode) || TextUtils.isEmpty(parentCode)) {
                mWorkAppInfo.addMoreAppAtEnd(row);
            } else {
                // The first row of each group adds a header row with only code, name and icon,
                // placed at the head. For example, rows A (no group), B in g1, C in g2 and D in g1
                // give more apps [g2, g1, A], with g1 -> [B, D] and g2 -> [C].
                if (!mWorkAppInfo.isSomeGroupExist(groupCode)) {
                    Map groupRow = new HashMap();
                    groupRow.put("groupCode", groupCode);
                    groupRow.put("groupName", row.get("groupName"));
                    groupRow.put("groupIcon", row.get("groupIcon"));
                    mWorkAppInfo.addMoreAppAtHead(groupRow);
                }
                mWorkAppInfo.addAppInGroup(groupCode, row);
            }
        }
        List<AppInfo> list = new ArrayList<>();
        for (Map row : mWorkAppInfo.getMoreAppList()) {
            try {
                // A row that fails to convert is logged and left out, so the view's list can be
                // shorter than the more-app list.
                list.add((AppInfo) ReflectBeanUtils.mapToObject(row, AppInfo.class));
            } catch (Exception e) {
                Log.e(TAG, "应用行转换失败", e);
            }
        }
        mShown = list;
        // The view gets a copy, so it cannot change mShown.
        mView.refreshAppInfo(new ArrayList<>(list));
    }

    @Override
    public ArrayList<ChannelItem> listMapInGroupToChannelList(List<Map> listMap) {
        ArrayList<ChannelItem> items = new ArrayList<>();
        if (listMap == null) {
            return items;
        }
        for (int i = 0; i < listMap.size(); i++) {
            try {
                ChannelItem item = (ChannelItem) ReflectBeanUtils.mapToObject(listMap.get(i), ChannelItem.class);
                // Ids and order start at 1, and the display name is always taken from appName.
                item.setId(i + 1);
                item.setOrderId(i + 1);
                item.setName(item.getAppName());
                item.setSelected(1);
                items.add(item);
            } catch (Exception e) {
                Log.e(TAG, "应用行转换失败", e);
            }
        }
        return items;
    }
}
