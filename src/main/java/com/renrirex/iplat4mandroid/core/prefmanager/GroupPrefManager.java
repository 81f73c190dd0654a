/*
 * Caches the list returned by WorkAppInfo.getMyAppList as JSON in the cache_groups preferences and
 * hands it back as a list of maps. cacheGroups wraps each Map in AppModel before serializing.
 * getGroups parses the JSON into AppModel objects and turns each into a Map with toMap, keeping
 * the stored order. An empty source list stores an empty string, which getGroups reports as null,
 * as it does any parse failure.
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

public class GroupPrefManager {

    private static final String PREF_NAME = "cache_groups";
    private static final String KEY_GROUPS = "groups";
    private static final String VALUE_EMPTY = "";

    private final static String TAG = "GroupPrefManager";

    private SharedPreferences mPref;

    private Gson mGroupApps = new Gson();

    private static GroupPrefManager mInstance;
    private static final Object mLock = new Object();

    private GroupPrefManager(Context context){
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the single instance under a lock on first use; later calls ignore the context
     * argument.
     */
    public static GroupPrefManager getInstance(Context context){
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new GroupPrefManager(context);
            }
            return mInstance;
        }
    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static GroupPrefManager getInstance(){
        return mInstance;
    }

    public void cacheGroups(WorkAppInfo workAppInfo) {
        Log.v(TAG, "cacheGroups()");
        SharedPreferences.Editor editor = mPref.edit();
        List<Map> mapList= workAppInfo.getMyAppList();
        List<AppModel> appList=new ArrayList<>();
        // getMyAppList must not return null. An empty list replaces the stored value with the
        // empty string.
        if(mapList.size()>0){
            Log.v(TAG, "cacheGroups() TRUE ");
            for (Map map:mapList
                 ) {
                AppModel appModel=new AppModel(map);
                appList.add(appModel);
            }

            // toJson with the ArrayList class writes each AppModel by its fields, whose names
            // match the toMap keys.
            editor.putString(KEY_GROUPS, mGroupApps.toJson(appList,appList.getClass()));

        }else {
            Log.v(TAG, "cacheGroups() FALSE ");
            editor.putString(KEY_GROUPS, VALUE_EMPTY);
        }
        editor.commit();
    }

    public List<Map> getGroups() {
        Log.v(TAG, "getGroups()");
        try{
            String jsonString = mPref.getString(KEY_GROUPS, VALUE_EMPTY);
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson=new Gson();
                List<Map> appMapList=new ArrayList<>();
                // The TypeToken keeps the AppModel element type, so each entry can be turned back
                // into a Map.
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
