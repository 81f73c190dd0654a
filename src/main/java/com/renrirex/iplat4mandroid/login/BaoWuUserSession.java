/*
 * Keeps the shared UserSession instance and its stored copies in step. The same six fields go to
 * the provider row and to two SharedPreferences files, iplat4mandroid_baowu_userSession and
 * iplat4mandroid_userSession. The update methods write from the instance outward. The sync methods
 * read a prefs file through the context of the package named by Constants.IPLAT4M into the
 * instance, then write it back out. The clear methods blank the instance before writing, so the
 * call order decides what ends up stored.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;

import java.io.File;

public class BaoWuUserSession {
    public static String TAG = "BaoWuUserSession";

    /**
     * 更新library的UserSession
     */
    public static void updateUserSession() {

        // This is the same instance that setUserSessionNull and the sync methods change, so what
        // gets written depends on their earlier calls.
        UserSession userSession = UserSession.getUserSession();

        BaoUserProviderUtils.saveUserProvider(userSession);


        // Both files are opened with MODE_WORLD_READABLE, and the sync methods read these same
        // file names through another package's context.
        SharedPreferences sp = IPlat4MHelper.getContext().getSharedPreferences("iplat4mandroid_baowu_userSession", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor edit = sp.edit();

        edit.putString("userId", userSession.getUserId());
        edit.putString("password", userSession.getPassWord());
        edit.putString("userName", userSession.getUserName());
        edit.putString("userTokenId", userSession.getUserTokenId());
        edit.putString("encryptKey", userSession.getEncryptKey());
        edit.putString("encryptVector", userSession.getEncryptVector());
        // apply() updates the in-memory prefs at once and writes the xml file in the background;
        // syncBaoWuUserSession checks whether that file exists.
        edit.apply();

        SharedPreferences sp2 = IPlat4MHelper.getContext().getSharedPreferences("iplat4mandroid_userSession", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor edit2 = sp2.edit();
        edit2.putString("userId", userSession.getUserId());
        edit2.putString("password", userSession.getPassWord());
        edit2.putString("userName", userSession.getUserName());
        edit2.putString("userTokenId", userSession.getUserTokenId());
        edit2.putString("encryptKey", userSession.getEncryptKey());
        edit2.putString("encryptVector", userSession.getEncryptVector());
        edit2.apply();
    }

    /**
     * Writes only iplat4mandroid_userSession, leaving the provider row and the baowu file
     * unchanged.
     */
    public static void updateThirdUserSession() {

        UserSession userSession = UserSession.getUserSession();
        SharedPreferences sp2 = IPlat4MHelper.getContext().getSharedPreferences("iplat4mandroid_userSession", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor edit2 = sp2.edit();
        edit2.putString("userId", userSession.getUserId());
        edit2.putString("password", userSession.getPassWord());
        edit2.putString("userName", userSession.getUserName());
        edit2.putString("userTokenId", userSession.getUserTokenId());
        edit2.putString("encryptKey", userSession.getEncryptKey());
        edit2.putString("encryptVector", userSession.getEncryptVector());
        edit2.apply();
    }

    /**
     * 清空
     */
    public static void clearUserSession() {
        // The fields are blanked first, so every stored copy is overwritten with empty strings
        // rather than deleted.
        setUserSessionNull();
        updateUserSession();
    }

    /**
     * Fields become empty strings, not null, so readers such as syncThirdUserSession's
     * TextUtils.isEmpty check treat them as absent.
     */
    private static void setUserSessionNull() {
        UserSession userSession = UserSession.getUserSession();
        userSession.setUserId("");
        userSession.setPassWord("");
        userSession.setUserName("");
        userSession.setUserTokenId("");
        userSession.setEncryptKey("");
        userSession.setEncryptVector("");
    }

    /**
     * 保存第三方 UserSession
     */
    public static void syncThirdUserSession() {

        UserSession userSession = UserSession.getUserSession();
        try {
            Context context = IPlat4MHelper.getContext().createPackageContext(Constants.IPLAT4M, Context.CONTEXT_IGNORE_SECURITY);
            // MODE_MULTI_PROCESS makes getSharedPreferences reload the file from disk rather than
            // return a cached copy, so values written by another process are picked up.
            SharedPreferences sp = context.getSharedPreferences("iplat4mandroid_baowu_userSession", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            String userId = sp.getString("userId", "");
            // An empty userId imports nothing, but updateThirdUserSession below still rewrites the
            // local file from the instance as it is.
            if (!TextUtils.isEmpty(userId)) {
                String password = sp.getString("password", "");
                String userName = sp.getString("userName", "");
                String userTokenId = sp.getString("userTokenId", "");
                String encryptKey = sp.getString("encryptKey", "");
                String encryptVector = sp.getString("encryptVector", "");

                userSession.setUserId(userId);
                userSession.setPassWord(password);
                userSession.setUserName(userName);
                userSession.setUserTokenId(userTokenId);
                userSession.setEncryptKey(encryptKey);
                userSession.setEncryptVector(encryptVector);
            }

            updateThirdUserSession();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.w(TAG, e.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.w(TAG, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, e.toString());
        }

    }

    public static void clearThirdUserSession() {
        setUserSessionNull();
        updateThirdUserSession();
    }


    /**
     * 同步 Baowu 用户session
     * 本地没有 baowu session 的xml文件、但有 userSession 的xml文件时，
     * 就会去iplat4mandroid的 userSession 中提取session并保存
     */
    public static void syncBaoWuUserSession() {
        // The files are located at /data/data/<own package>/shared_prefs/<name>.xml, which is
        // where this app's SharedPreferences files are stored.
        String userBaowuSessionXML = "iplat4mandroid_baowu_userSession.xml";
        String userSessionXML = "iplat4mandroid_userSession.xml";
        File file = new File("/data/data/" + IPlat4MHelper.getContext().getPackageName() + "/shared_prefs", userBaowuSessionXML);
        File file2 = new File("/data/data/" + IPlat4MHelper.getContext().getPackageName() + "/shared_prefs", userSessionXML);

        // Runs only when the baowu file is absent and the userSession file exists;
        // updateUserSession then creates the baowu file, so later calls skip this block.
        if (!file.exists() && file2.exists()) {
            UserSession userSession = UserSession.getUserSession();
            try {
                // The existence check uses this app's own package directory, while the values are
                // read through the Constants.IPLAT4M package context.
                Context context = IPlat4MHelper.getContext().createPackageContext(Constants.IPLAT4M, Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sp = context.getSharedPreferences("iplat4mandroid_userSession", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
                String userId = sp.getString("userId", "");
                if (!TextUtils.isEmpty(userId)) {
                    String password = sp.getString("password", "");
                    String userName = sp.getString("userName", "");
                    String userTokenId = sp.getString("userTokenId", "");
                    String encryptKey = sp.getString("encryptKey", "");
                    String encryptVector = sp.getString("encryptVector", "");

                    userSession.setUserId(userId);
                    userSession.setPassWord(password);
                    userSession.setUserName(userName);
                    userSession.setUserTokenId(userTokenId);
                    userSession.setEncryptKey(encryptKey);
                    userSession.setEncryptVector(encryptVector);
                }

                updateUserSession();

            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e.toString());
            }
        }
    }


}
