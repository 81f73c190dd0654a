package com.renrirex.iplat4mandroid.presenter;

import com.renrirex.iplat4mandroid.view.beans.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用分组列表（服务、学习标签）的控制层
 */
public interface AppGroupListPresenter {
    /**
     * 先显示缓存的分组列表
     */
    void loadAppCroupListFromCache();

    /**
     * 从服务器刷新分组列表
     */
    void refreshAppGroupList();

    /**
     * 分组内的应用行转为ChannelItem
     */
    ArrayList<ChannelItem> listMapInGroupToChannelList(List<Map> listMap);
}
