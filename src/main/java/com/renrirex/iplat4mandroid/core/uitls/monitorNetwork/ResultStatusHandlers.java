/*
 * Turns a service result or a JSON reply into a boolean and shows toasts for network problems. The
 * two status-based methods treat status 1 as success, and all three ask NetUtil whether there is
 * no network and toast a connection warning if so. disposeException also shows specific toasts for
 * two negative codes. All toasts go through the shared ToastUtils instance.
 */
package com.renrirex.iplat4mandroid.core.uitls.monitorNetwork;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStatusHandlers {
    /**
     * 处理网络连接异常通用方法
     * @param resultInfo
     */
    public static boolean disposeException(EiInfo resultInfo) {
        // Returns true for status 1 and for each listed negative code (-1 to -8, -11 to -13);
        // other statuses return false unless there is no network. For example, status -9 with the
        // network up gives false, and with no network gives true after the warning toast.
        int status = resultInfo.getStatus();
        if (status == 1) {
            return true;
        }
        //未连接网络
        if (NetUtil.getNetWorkState(IPlat4MApp.getContext()) == -1) {
            ToastUtils.showToastMsg("网络连接异常,请检查网络!");
            return true;
        }
        if (status == -1) {
            return true;
        }
        if (status == -2) {
            return true;
        }
        if (status == -3) {
            ToastUtils.showToastMsg("请求网络超时");
            return true;
        }
        if (status == -4) {
            ToastUtils.showToastMsg("网络异常");
            return true;
        }
        if (status == -5) {
            return true;
        }
        if (status == -6) {
            return true;
        }
        if (status == -7) {
            return true;
        }
        if (status == -8) {
            return true;
        }
        if (status == -11) {
            return true;
        }
        if (status == -12) {
            return true;
        }
        if (status == -13) {
            return true;
        }
        return false;
    }

    /**
     * 处理网络连接异常通用方法2
     * @param retString
     */
    public static boolean disposeExceptionString(String retString) {
        try {
            JSONObject jsonObject = new JSONObject(retString);
            // Invalid JSON or a missing status key is caught and gives false; any parsed status
            // returns true, with the warning toast added when there is no network, so
            // {"status":"0"} with the network up returns true.
            String status = jsonObject.getString("status");
            //状态成功
            if (status.equals("1")) {
                return true;
            } else {
                if (NetUtil.getNetWorkState(IPlat4MApp.getContext()) == -1) {
                    ToastUtils.showToastMsg("网络连接异常,请检查网络!");
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 处理网络连接异常通用方法3
     * @param retString
     */
    public static boolean disposeExceptionStringJSONObject(JSONObject retString) {
        // The argument is never read; the result depends only on network state, true with a toast
        // when there is none and false otherwise.
        try {
            if (NetUtil.getNetWorkState(IPlat4MApp.getContext()) == -1) {
                ToastUtils.showToastMsg("网络连接异常,请检查网络!");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
