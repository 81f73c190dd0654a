/*
 * Caches the list returned by WorkAppInfo.getMoreAppList as JSON under the moreapps key of the
 * cache_moreapps preferences and returns it as a list of maps. Writing wraps each Map in AppModel.
 * Reading parses the JSON back into AppModel objects and flattens each with toMap in stored order.
 * An empty list is stored as an empty string, which getMoreApps reports as null, the same result
 * as an absent value or a parse failure. getInstance(Context) must build the singleton before the
 * no-argument getInstance returns it.
 */
package com.renrirex.iplat4mandroid.core.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.model.AppModel;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreAppPrefManager {

    private static final String PREF_NAME = "cache_moreapps";
    private static final String KEY_MY_APPS = "moreapps";
    private static final String VALUE_EMPTY = "";

    private final static String TAG = "MoreAppPrefManager";

    private SharedPreferences mPref;

    private Gson mMoreApps = new Gson();

    private static MoreAppPrefManager mInstance;
    private static final Object mLock = new Object();

    private MoreAppPrefManager(Context context){
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static MoreAppPrefManager getInstance(Context context){
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new MoreAppPrefManager(context);
            }
            return mInstance;
        }
    }

    public static MoreAppPrefManager getInstance(){
        return mInstance;
    }

    public void cacheMoreApps(WorkAppInfo workAppInfo) {
        Log.v(TAG, "cacheMoreApps()");
        SharedPreferences.Editor editor = mPref.edit();
        List<Map> mapList= workAppInfo.getMoreAppList();
        List<AppModel> appList=new ArrayList<>();
        // getMoreAppList must not return null. When it is empty, the previous cache is overwritten
        // with the empty string.
        if(mapList.size()>0){
            Log.v(TAG, "cacheMoreApps() TRUE ");
            for (Map map:mapList
            ) {
                AppModel appModel=new AppModel(map);
                appList.add(appModel);
            }

            editor.putString(KEY_MY_APPS, mMoreApps.toJson(appList,appList.getClass()));

        }else {
            Log.v(TAG, "cacheMoreApps() FALSE ");
            editor.putString(KEY_MY_APPS, VALUE_EMPTY);
        }
        // commit blocks until the write finishes.
        editor.commit();
    }

    public List<Map> getMoreApps() {
        Log.v(TAG, "getMoreApps()");
        try{
            String jsonString = mPref.getString(KEY_MY_APPS, VALUE_EMPTY);
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson=new Gson();
                List<Map> appMapList=new ArrayList<>();
                // Entries come back as AppModel through the TypeToken, then toMap restores the key
                // names callers read.
                List<AppModel> appList=gson.fromJson(jsonString,new TypeToken<List<AppModel>>(){}.getType());
                for (AppModel appModel: appList) {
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
}
