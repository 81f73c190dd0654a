/*
 * Looks up an app's access information by app code and reports the result to a listener.
 * getAppAccessAuthInfo builds an EiInfo with service routing parameters and a query block holding
 * one condition row. It then sends the request through the shared service agent with the current
 * session's token and user id, naming getAppAccessAuthCallback as the reply method. The callback
 * maps the first result row into an AppInfo for onSuc. A status other than 1, a missing or empty
 * result block, or any exception goes to onFail with code 0 and a null reply.
 */
package com.renrirex.iplat4mlibrary.model.impl;

import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.model.AppAccessAuthModel;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.presenter.OnAppAccessAuthInfoListener;

import java.util.HashMap;
import java.util.Map;

public class AppAccessAuthModelImpl implements AppAccessAuthModel {
    private final String TAG = "AppAccessAuthModelImpl";
    /**
     * Receives every outcome of a lookup; it is set once in the constructor and is used by the
     * callback.
     */
    private OnAppAccessAuthInfoListener mOnAppAccessAuthInfoListener;
    public static final String MING_LU_APP_CODE = "com.renrirex.yellowPageForAndroid";
    public static final String MING_LU_APP_CODE_RELEASE = "com.qqtech.imclient";

    public AppAccessAuthModelImpl(OnAppAccessAuthInfoListener mOnAppAccessAuthInfoListener) {
        this.mOnAppAccessAuthInfoListener = mOnAppAccessAuthInfoListener;
    }
    @Override
    public void getAppAccessAuthInfo(String appCode) {

        Log.v("AppAccessAuthModelImpl","start");
        EiInfo input = new EiInfo();

        //设置是否压缩数据
        input.set("parameter_compressdata", "false");
        //设置是否加密
        input.set("parameter_encryptdata", "false");
        //设置服务名
        input.set("projectName", "platmbs");
        input.set("serviceName", "MA0000");
        input.set("methodName", "getAppInfoByAppcode");
        input.set("parameter_appcode",appCode);

        // The condition block pairs one column meta at position 0 with one row whose map key must
        // equal that column name, or the row value will not line up with the meta.
        EiBlockMeta conditionBlockMeta = new EiBlockMeta();

        String queryColumnName = "appDeviceType";
        EiColumn eiColumn = new EiColumn(queryColumnName);
        eiColumn.setPos(0);
        conditionBlockMeta.addMeta(eiColumn);

        Map<String,String> conditionRow = new HashMap<String, String>();
        conditionRow.put(queryColumnName,"3");

        EiBlock conditionBlock = new EiBlock(EiConstant.queryBlock);
        conditionBlock.addBlockMeta(conditionBlockMeta);
        conditionBlock.addRow(conditionRow);
        input.addBlock(conditionBlock);

        Log.i("AppAccessAuthModelImpl", EiInfo2Json.toJsonString(input));

        IPlat4MHelper  iPlat4MHelper = IPlat4MHelper.getIPlat4MHelper();
        // start() is called before the agent is read, so the agent is there to receive the session
        // credentials below.
        iPlat4MHelper.start();
        // The token and user id are read from UserSession at call time, so a lookup made before
        // login carries whatever the session holds then.
        iPlat4MHelper.getServiceAgent().httpAgent.setUsertokenid(UserSession.getUserSession().getUserTokenId());
        iPlat4MHelper.getServiceAgent().httpAgent.setUserID(UserSession.getUserSession().getUserId());
        // The reply is routed to the method named by the string, so renaming
        // getAppAccessAuthCallback also needs this argument changed.
        iPlat4MHelper.getServiceAgent().callService(input, this,"getAppAccessAuthCallback");
    }

    public void getAppAccessAuthCallback(EiInfo recEi) throws Exception{
        Log.i(TAG, EiInfo2Json.toJsonString(recEi));

        try {
            // Only status 1 counts as success; every other status reports failure.
            if (recEi.getStatus() == 1) {
                EiBlock resultBlock = recEi.getBlock(EiConstant.resultBlock);

                if (resultBlock == null) {
                    this.mOnAppAccessAuthInfoListener.onFail(0, null);
                }else if(resultBlock.getRowCount() == 0){
                    this.mOnAppAccessAuthInfoListener.onFail(0, null);
                }else {
                    // Only row 0 is used and any extra rows are ignored; mapToObject copies the
                    // row's values into a new AppInfo.
                    AppInfo appInfo = (AppInfo) ReflectBeanUtils.mapToObject(resultBlock.getRow(0), AppInfo.class);
                    this.mOnAppAccessAuthInfoListener.onSuc(0, appInfo);
                }
            } else {
                this.mOnAppAccessAuthInfoListener.onFail(0, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            this.mOnAppAccessAuthInfoListener.onFail(0, null);
        }
    }
}
