/*
 * Requests lists of work apps from a remote EI service and hands the results to a model. Each
 * request builds an EiInfo naming the project, service and method, adds a query block with one
 * column, appDeviceType set to "3", and passes itself and the name of the method that should
 * receive the reply to IPlat4MBoundHelper. Both callbacks store the result block in a static field
 * and let PackageHelper split its rows into the model's app info. They report to the model through
 * refreshAppListCallBack, with an empty string on success or a message otherwise.
 */
package com.renrirex.iplat4mandroid.core.uitls.ei.service;

import android.util.Log;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.model.impl.WorkAppModelImpl;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;

import java.util.HashMap;
import java.util.Map;

public class AppListService {
    private static final String TAG = "AppListService";

    private final static int APPLIST_GET_SUCCEED = 6;
    private final static int APPLIST_GET_FAILED = -6;
    private final static int APPLIST_GET_NULL = -7;

    /**
     * Static, so the latest result block from either request is shared by all instances and
     * overwritten by each callback.
     */
    private static EiBlock mAppResultBlock;
    private PackageHelper mPkgHelper;

    //传递消息对象 承载应用数据
    private WorkAppModelImpl mWorkAppModelImpl;
    /**
     * The model passed in receives every outcome through refreshAppListCallBack and supplies the
     * app info that PackageHelper fills; the helper comes from the application object.
     */
    public AppListService(WorkAppModelImpl mUpdateAppListRunnable) {
        this.mWorkAppModelImpl = mUpdateAppListRunnable;
        this.mPkgHelper = IPlat4MApp.getPkgHelper();
    }

    /**
     * 调用EI服务获取应用列表
     */
    public void getAuthAppList() {
        Log.v(TAG,"getAuthAppList()");

        // Project, service and method select the remote operation, and the group code narrows
        // queryByGroup; compression is requested and encryption is turned off for this call.
        EiInfo pkgListInfo = new EiInfo();
        pkgListInfo.set("projectName", "platmbs");
        pkgListInfo.set("serviceName", "MA0000");
        pkgListInfo.set("parameter_compressdata","true");
        pkgListInfo.set("methodName", "queryByGroup");
        pkgListInfo.set("groupCode","baowuwork");
        pkgListInfo.set("parameter_encryptdata","false");

        // The query block needs a meta that describes its column at position 0 before a row keyed
        // by that column name is added.
        EiBlockMeta blockMeta = new EiBlockMeta();

        EiColumn column = new EiColumn("appDeviceType");
        column.setPos(0);
        blockMeta.addMeta(column);

        Map conditional = new HashMap();
        conditional.put("appDeviceType","3");

        EiBlock block = new EiBlock(EiConstant.queryBlock);
        block.addBlockMeta(blockMeta);
        block.addRow(conditional);
        pkgListInfo.addBlock(block);

        Log.i(TAG, EiInfo2Json.toJsonString(pkgListInfo));
        // Goes through callService, unlike the callServiceAnonymous call below; the string must
        // match the public callback method name exactly.
        IPlat4MBoundHelper.getInstance().callService(pkgListInfo,this,"authAppListCallback");
    }

    public void authAppListCallback(EiInfo returnInfo) {
        Log.i(TAG, "返回店内应用列表信息");
        Log.i(TAG, EiInfo2Json.toJsonString(returnInfo));

        // Status 1 means success; any other status reports a request failure and leaves the stored
        // block untouched.
        if (returnInfo.getStatus()==1) {
            EiBlock block = returnInfo.getBlock("result");
            mAppResultBlock = null;
            mAppResultBlock = block;

            // A missing result block and an empty one are both treated as an empty list, so the
            // model gets a message and no split is done.
            if ( mAppResultBlock == null || mAppResultBlock.getRowCount() == 0 ){
                Log.v(TAG, "应用列表为空");
                mWorkAppModelImpl.refreshAppListCallBack("应用列表为空!");
                return;
            }else {
                // The split fills the model's app info before the empty-string callback, so the
                // refresh sees updated data.
                mPkgHelper.splitAuthApps(mAppResultBlock, mWorkAppModelImpl.getWorkAppInfo());
                mWorkAppModelImpl.refreshAppListCallBack("");
            }
        } else {
            mWorkAppModelImpl.refreshAppListCallBack("请求应用列表失败!");
        }
    }

    /**
     * 获取未授权应用
     */
    public void getUnAuthAppList() {
        // Same request shape as getAuthAppList, but with method queryUnAuthApp and no group code.
        EiInfo info = new EiInfo();
        info.set("projectName", "platmbs");
        info.set("serviceName", "MA0000");
        info.set("methodName", "queryUnAuthApp");
        info.set("parameter_compressdata", "true");
        info.set("parameter_encryptdata", "false");
        EiBlockMeta blockMeta = new EiBlockMeta();
        EiColumn column = new EiColumn("appDeviceType");
        column.setPos(0);
        blockMeta.addMeta(column);
        Map conditional = new HashMap();
        conditional.put("appDeviceType", "3");
        EiBlock block = new EiBlock(EiConstant.queryBlock);
        block.addBlockMeta(blockMeta);
        block.addRow(conditional);
        info.addBlock(block);
        Log.i(TAG, EiInfo2Json.toJsonString(info));
        // Sent through callServiceAnonymous rather than callService; the reply arrives at
        // unAuthAppListCallback.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(info,this,"unAuthAppListCallback");
    }

    /**
     * 获取店外应用列表回调函数
     * @param info
     */
    public void unAuthAppListCallback(EiInfo info) {
        Log.i(TAG, "返回店外应用列表信息");
        Log.v(TAG, EiInfo2XML.toXML(info));
        // Mirrors authAppListCallback, except that the reply is logged as XML and the rows go
        // through splitUnAuthApps.
        if (info.getStatus()==1) {
            EiBlock block = info.getBlock("result");
            mAppResultBlock = null;
            mAppResultBlock = block;
            if (mAppResultBlock == null || mAppResultBlock.getRowCount() == 0)
            {
                Log.v(TAG, "应用列表为空");
                mWorkAppModelImpl.refreshAppListCallBack("应用列表为空!");
                return;
            }
            else
            {
                mPkgHelper.splitUnAuthApps(mAppResultBlock, mWorkAppModelImpl.getWorkAppInfo());
                //刷新店外列表
                mWorkAppModelImpl.refreshAppListCallBack("");
            }
        } else {
            //请求数据失败
            mWorkAppModelImpl.refreshAppListCallBack("请求应用列表失败!");
        }
    }
}
