package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";

    public static final String IPLAT4M_UPDATE_PACKAGE_NAME = "com.renrirex.iplat4mandroid";
    public static final String IPLAT4M_UPDATE_PACKAGE_NAME_BETA = "com.renrirex.iplat4mandroidBaowu";

    /**
     * Clears the app cache on a worker thread.
     *
     * @param isShowToast whether to show a toast with the result
     */
    public static void clearAppCache(boolean isShowToast) {

        final Handler handler = isShowToast ? new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    AppContext.showToastShort("\u7f13\u5b58\u6e05\u9664\u6210\u529f");
                } else {
                    AppContext.showToastShort("\u7f13\u5b58\u6e05\u9664\u5931\u8d25");
                }
            }
        } : null;

        AppOperator.runOnThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    AppContext.getInstance().clearAppCache();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Removes all whitespace from the string; returns "" for null.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Returns the last key of the JSON object, e.g.
     * {"PROJECTNAME":"CHNNAME"} gives PROJECTNAME.
     *
     * @param jsonObject
     * @return
     */
    public static String getDBFieldNameFromJSONObject(JSONObject jsonObject) {
        @SuppressWarnings("unchecked")
        Iterator<String> keys = jsonObject.keys();
        String key = "";
        String dbFieldName = "";
        try {
            while (keys.hasNext()) {
                key = keys.next();
            }
            dbFieldName = key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbFieldName;
    }

    /**
     * Converts a JSONObject such as {"PROJECTNAME":"CHNNAME"} into a
     * Map<String,String>; returns null on failure.
     *
     * @param jsonObject
     * @return
     */
    public static Map<String, String> covertJSONObjecttoMap(JSONObject jsonObject) {
        @SuppressWarnings("unchecked")
        Iterator<String> keys = jsonObject.keys();
        Map<String, String> map = new HashMap<String, String>();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                String dbValue = jsonObject.get(key).toString();
                map.put(key, dbValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
            map.clear();
            map = null;
        }
        return map;
    }

    /**
     * get UserSession from SharedPreferences and put it into the bundle.
     *
     * @param context context
     * @return bundle
     */
    public static Bundle getUserSessionBundle(Context context) {
        UserSession userSession = UserSession.getUserSession();
        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = context.getSharedPreferences("iplat4mandroid_userSession",
                Context.MODE_WORLD_READABLE);
        userSession.setUserId(sharedPreferences.getString("userId", ""));

        userSession.setPassWord(sharedPreferences.getString("password", ""));

        userSession.setUserName(sharedPreferences.getString("userName", ""));

        userSession.setUserTokenId(sharedPreferences.getString("userTokenId", ""));

        userSession.setEncryptKey(sharedPreferences.getString("encryptKey", ""));

        userSession.setEncryptVector(sharedPreferences.getString("encryptVector", ""));

        bundle.putParcelable("UserSession", userSession);
        return bundle;
    }

    /**
     * Masks the middle four digits of a phone number with ****.
     *
     * @param phoneMumber phone number
     * @return masked number, or null if empty
     */
    public static String replaceWithStar(String phoneMumber) {

        if (TextUtils.isEmpty(phoneMumber)) {
            return null;
        }

        return phoneMumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Checks whether the string is an 11-digit mobile number.
     *
     * @param mobiles
     * @return true if it is, false otherwise
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null || TextUtils.isEmpty(mobiles)) {
            return false;
        }
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Checks whether the string is null, empty or blank.
     *
     * @param str string to check
     * @return true if null, empty or blank
     */
    public static boolean isNullEmptyBlank(String str) {
        if (str == null || "".equals(str) || "".equals(str.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Shows the update dialog; the positive button downloads the apk.
     *
     * @param context
     * @param updateFeatureDes description of the new version
     * @param updateUrl        download address of the apk
     */
    public static void showUpdateDialog(final Context context, String updateFeatureDes, final String updateUrl) {
        String reminderTitle = "\u5347\u7ea7\u63d0\u793a:\n";
        if(TextUtils.isEmpty(updateFeatureDes)){
            updateFeatureDes = " ";
        }else{
            updateFeatureDes = reminderTitle + updateFeatureDes;
        }
        new AlertDialog.Builder(context).setIcon(R.mipmap.baowu_icon).setTitle(R.string.app_name).setMessage(updateFeatureDes)
                .setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String fileName = context.getPackageName() + ".apk";
                        new FileDownloadHelper(context).showDownAppProgress(updateUrl, fileName);
                    }
                }).setNegativeButton("\u53d6\u6d88\u66f4\u65b0", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).create().show();
    }
}
