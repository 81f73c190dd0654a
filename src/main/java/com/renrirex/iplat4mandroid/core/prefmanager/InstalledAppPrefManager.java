/*
 * Keeps a one-time cache of installed apps in the cache_installedapps preferences.
 * cacheInstalledApps takes the list from ExitApplication, wraps each entry in AppModel and commits
 * it as JSON. getInstalledApps reads the JSON, then deletes the backing cache_installedapps.xml
 * file, and returns data only if that file was present. It skips entries whose appCode equals one
 * fixed value and returns the rest as maps through toMap. This manager offers only
 * getInstance(Context), with no no-argument accessor.
 */
package com.renrirex.iplat4mandroid.core.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.model.AppModel;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstalledAppPrefManager {

    private static final String PREF_NAME = "cache_installedapps";
    private static final String KEY_INSTALLEDAPPS = "installedapps";
    private static final String VALUE_EMPTY = "";

    private static final String TAG = InstalledAppPrefManager.class.getSimpleName();

    private SharedPreferences mPref;

    private Gson mJO4InstalledApps = new Gson();

    private static InstalledAppPrefManager mInstance;
    private static final Object mLock = new Object();

    private  InstalledAppPrefManager(Context context){
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static InstalledAppPrefManager getInstance(Context context){
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new InstalledAppPrefManager(context);
            }
            return mInstance;
        }
    }

    public List<Map> getInstalledApps() {
        Log.v(TAG, "getInstalledApps()");
        try{
            if(mPref==null){
                return null;
            }
            String jsonString = mPref.getString(KEY_INSTALLEDAPPS, VALUE_EMPTY);
            File file=new File(IPlat4MApp.getApp().getApplicationInfo().dataDir+"/shared_prefs","cache_installedapps.xml");
            // Without the file the call returns null even though the string was already read.
            // Because a successful read deletes the file, a second call returns null until
            // cacheInstalledApps commits and writes it again.
            if (file.exists()){
                file.delete();
            }else{
                return null;
            }
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson=new Gson();
                List<Map> appMapList=new ArrayList<>();
                List<AppModel> appList= gson.fromJson(jsonString,new TypeToken<List<AppModel>>(){}.getType());
                for (AppModel appModel: appList) {
                    //排除im
                    if ("com.qqtech.imclient".equals(appModel.getAppCode())) {
                        continue;
                    }
                    appMapList.add(appModel.toMap());
                }
                return appMapList;
            }else{
                return null;
            }
        }catch (Exception e){
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    /** 把旧门户的已安装应用列表（ExitApplication）写入缓存 */
    public void cacheInstalledApps() {
        List<AppModel> apps = new ArrayList<>();
        for (Map app : ExitApplication.getInstalledAppList()) {
            apps.add(new AppModel(app));
        }
        // toJson uses the runtime types of the entries, giving the AppModel layout that
        // getInstalledApps parses; commit finishes the write before returning.
        mPref.edit().putString(KEY_INSTALLEDAPPS, mJO4InstalledApps.toJson(apps)).commit();
    }
}
