/*
 * Requests the in-store (authorized) or out-of-store app list from the platmbs backend and reports
 * the outcome to the caller's Handler. Each request builds an EiInfo with one query block holding
 * the device type, then hands it, this object and the name of a callback method to the agent of
 * the statically bound EiService. The matching callback stores the returned "result" block in
 * ExitApplication.appResultBlock, passes it to PackageHelper to split, and sends a Handler message
 * whose what code tells success, failure or an empty list. The Context is cast to Activity in
 * several places, so it must be one.
 */
package com.renrirex.iplat4mandroid.core.ei.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppListService {
	private static final String TAG = AppListService.class.getName();
    private Context mContext;
    private Handler mHandler;
    /**
     * Codes sent in msg.what: 6 after a non-empty list is split, -6 when the reply status is not
     * 1, and -7 when the result block is missing or has no rows.
     */
    private static final int APPLIST_GET_SUCCEED = 6;
    private static final int APPLIST_GET_FAILED = -6;
    private static final int APPLIST_GET_NULL = -7;
    
    private PackageHelper pkgHelper;
    
    public AppListService(Context ctx, Handler handler) {
        this.mContext = ctx;
        this.mHandler = handler;
        pkgHelper = new PackageHelper(mContext);
    }
    
	public void getAuthAppList() {
		Log.v(TAG,"getAuthAppList()");
		//会话失效时，需要重新登录
		if(ExitApplication.isMBSLoggedin && !ExitApplication.isUserSessionValid()) {
			Log.v(TAG + "onResume", "userSession:userName 或  EiService 为空！！");
			new AlertDialog.Builder((Activity)mContext)
			.setTitle("错误提示") 
			.setMessage("会话过期或丢失，请重新登录") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ExitApplication.getInstance((Activity)mContext).exit();
				} 

			}).show();
		}
		//会话有效，直接请求应用列表
		else {
			//新建ei对象，用于向后台发送请求
			EiInfo baseInfo = new EiInfo(); 
			//设置projectName、serviceName、methodName
			baseInfo.set("projectName", "platmbs"); 
			// Both requests call the same backend service MA0000 and differ only in the method
			// name: query here, queryUnAuthApp in getUnAuthAppList.
			baseInfo.set("serviceName", "MA0000"); 
			baseInfo.set("methodName", "query");
			//设置为压缩传输、不加密传输
			baseInfo.set("parameter_compressdata", "true");
			baseInfo.set("parameter_encryptdata", "false"); 

			//meta数据
			EiBlockMeta appMeta = new EiBlockMeta();
			// The single meta column at position 0 describes the single key in the row map below,
			// so the two names must match.
			EiColumn appDeviceType = new EiColumn("appDeviceType");
			appDeviceType.setPos(0);
			appMeta.addMeta(appDeviceType);

			Map<String, String> appRowData = new HashMap<String, String>();
			appRowData
					.put("appDeviceType", ((Activity)mContext).getResources().getString(R.string.appDeviceType));

			// Block1
			EiBlock queryBlock = new EiBlock(EiConstant.queryBlock);
			queryBlock.addBlockMeta(appMeta);
			queryBlock.addRow(appRowData);
			baseInfo.addBlock(queryBlock);

			Log.i(TAG, EiInfo2Json.toJsonString(baseInfo));
			//获取绑定的EiService对象
			EiService service = EiService.getBoundService();
			if (service != null) {
				//通过绑定的EiService对象获取EiServiceAgent对象
				EiServiceAgent agent = service.getAgent();
				if (agent != null) {
					//开始真正向后台发送请求
					agent.callService(baseInfo, this, "authAppListCallback");
					Log.v(TAG,"开始请求店内应用列表信息");
				} else {
					Log.v(TAG, "getAppList()  :  agent is null!!");
				}
			} else {
				Log.v(TAG, "getAppList()  :  EiService is null!!");
			}		
		}
	}
	//打印传入的Json数据
    public void initialAppListTest(JSONObject json) {
		System.out.println(json.toString());
	}
	//后台返回数据后进行的回调方法
    public void authAppListCallback(EiInfo info) {
    	Log.i(TAG, "返回店内应用列表信息");
    	// A status of 1 is success; any other status sends -6 and leaves appResultBlock as it was.
    	if (info.getStatus() == 1) {
			EiBlock appBlock = info.getBlock("result");
			//先把全局保存的block置为null
			ExitApplication.appResultBlock = null;
			//再把获取到的数据保存到全局
			ExitApplication.appResultBlock = appBlock;
			// A missing block and an empty one are handled alike: the global keeps that null or
			// empty block, a toast shows and -7 is sent.
			if(ExitApplication.appResultBlock == null || ExitApplication.appResultBlock.getRowCount() == 0) {
				Log.v(TAG, "应用列表为空");
				Toast.makeText((Activity)mContext, "请求应用列表失败!", Toast.LENGTH_LONG).show();
				Message msg = new Message();
				msg.what = APPLIST_GET_NULL;
				mHandler.sendMessage(msg);
			}else {
				//处理应用列表数据
				pkgHelper.splitAuthApps(ExitApplication.appResultBlock);
	            //更新消息，更新应用列表
				Message msg = new Message();
				msg.what = APPLIST_GET_SUCCEED;
				mHandler.sendMessage(msg);
			}
		}else {
			Message msg = new Message();
			msg.what = APPLIST_GET_FAILED;
			mHandler.sendMessage(msg);
		}
	}
    /**
     * 获取店外应用列表信息
     * */
    public void getUnAuthAppList() {
		//新建ei对象，用于向后台发送请求
		EiInfo baseInfo = new EiInfo(); 
		//设置projectName、serviceName、methodName
		baseInfo.set("projectName", "platmbs"); 
		baseInfo.set("serviceName", "MA0000"); 
		baseInfo.set("methodName", "queryUnAuthApp");
		//设置为压缩传输、不加密传输
		baseInfo.set("parameter_compressdata", "true");
		baseInfo.set("parameter_encryptdata", "false"); 

		//meta数据
		EiBlockMeta appMeta = new EiBlockMeta();
		EiColumn appDeviceType = new EiColumn("appDeviceType");
		appDeviceType.setPos(0);
		appMeta.addMeta(appDeviceType);

		Map<String, String> appRowData = new HashMap<String, String>();
		//设置应用类型
		appRowData
				.put("appDeviceType", ((Activity)mContext).getResources().getString(R.string.appDeviceType));

		// Block1
		EiBlock queryBlock = new EiBlock(EiConstant.queryBlock);
		queryBlock.addBlockMeta(appMeta);
		queryBlock.addRow(appRowData);
		baseInfo.addBlock(queryBlock);

		Log.i(TAG, EiInfo2Json.toJsonString(baseInfo));
		//获取绑定的EiService对象
		EiService service = EiService.getBoundService();
		if (service != null) {
			//通过绑定的EiService对象获取EiServiceAgent对象
			EiServiceAgent agent = service.getAgent();
			if (agent != null) {
				//开始真正向后台发送请求
				agent.callService(baseInfo, this, "unAuthAppListCallback");
				Log.v(TAG,"开始请求店外应用的列表信息");
			} else {
				Log.v(TAG, "getUnAuthAppList()  :  agent is null!!");
			}
		} else {
			Log.v(TAG, "getUnAuthAppList()  :  EiService is null!!");
		}		
	}
    
    /**
     * 返回店外应用列表信息
     * */
    public void unAuthAppListCallback(EiInfo info) {
    	Log.i(TAG, "返回店外应用列表信息");
    	// This callback also logs the whole reply as XML before checking its status.
    	Log.v(TAG, EiInfo2XML.toXML(info));
    	// Same handling as authAppListCallback: status 1 with rows gives 6, status 1 with a null
    	// or empty block gives -7 and a toast, any other status gives -6.
    	if (info.getStatus() == 1) {
			EiBlock appBlock = info.getBlock("result");
			//先把全局保存的block置为null
			ExitApplication.appResultBlock = null;
			//再把获取到的数据保存到全局
			ExitApplication.appResultBlock = appBlock;
			if(ExitApplication.appResultBlock == null || ExitApplication.appResultBlock.getRowCount() == 0) {
				Log.v(TAG, "应用列表为空");
				Toast.makeText((Activity)mContext, "请求应用列表失败!", Toast.LENGTH_LONG).show();
				Message msg = new Message();
				msg.what = APPLIST_GET_NULL;
				mHandler.sendMessage(msg);
			}else {
				//处理应用列表数据
				pkgHelper.splitUnAuthApps(ExitApplication.appResultBlock);
	            //更新消息，更新应用列表
				Message msg = new Message();
				msg.what = APPLIST_GET_SUCCEED;
				mHandler.sendMessage(msg);
			}
		}else {
			Message msg = new Message();
			msg.what = APPLIST_GET_FAILED;
			mHandler.sendMessage(msg);
		}
	}
}
