/*
 * Declares the callback a study-app screen implements to receive grouped curriculum results, plus
 * two fixed progress messages for app-status checks and list updates.
 */
package com.renrirex.iplat4mandroid.view;

import java.util.List;
import java.util.Map;

/**
 * 我的应用视图
 *
 */
public interface StudyAppView{
	public static final String STUDY_APP_VIEW_CHECK_APP_STATUS_MSG = "检查应用状态...";
	public static final String STUDY_APP_VIEW_UPDATE_MSG = "已安装应用列表更新中...";


    /**
     * 查询结果回调
     * @param showListMap
     */
    public void showCurriculumGroupList(Map<String,List<Map>> showListMap,String showGroupName);

}
