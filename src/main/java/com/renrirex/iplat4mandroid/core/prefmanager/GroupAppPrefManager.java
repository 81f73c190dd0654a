/*
 * Caches the grouped app lists from WorkAppInfo in the cache_groupapps preferences and rebuilds
 * them as a map from group code to app maps. cacheGroupApps wraps each app Map in AppModel and
 * each group in GroupAppModel, then stores the whole list as one JSON string, or an empty string
 * when there are no groups. getGroupAppList parses that string back and flattens each AppModel
 * with toMap. It returns null when nothing is stored or anything fails. Both calls share one
 * lazily built singleton.
 */
package com.renrirex.iplat4mandroid.core.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.model.AppModel;
import com.renrirex.iplat4mandroid.core.model.GroupAppModel;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupAppPrefManager {

    private static final String PREF_NAME = "cache_groupapps";
    private static final String KEY_APP_IN_GROUP_APPS = "groupapps";
    private static final String VALUE_EMPTY = "";

    private final static String TAG = "MoreAppPrefManager";

    private SharedPreferences mPref;

    private Gson mJO4InstalledApps = new Gson();

    private static GroupAppPrefManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Holding the application context keeps the singleton from referencing whichever activity or
     * service first asked for it.
     */
    private GroupAppPrefManager(Context context){
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static GroupAppPrefManager getInstance(Context context){
        // The lock makes concurrent first calls build only one instance; later calls ignore their
        // context.
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new GroupAppPrefManager(context);
            }
            return mInstance;
        }
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static GroupAppPrefManager getInstance(){
        return mInstance;
    }

    public void cacheGroupApps(WorkAppInfo workAppInfo) {
        Log.v(TAG, "cacheGroupApps()");
        SharedPreferences.Editor editor = mPref.edit();

        List<GroupAppModel> groupApps= new ArrayList<>();
        Map<String,List<Map>> mapList=workAppInfo.getAppInGroupList();
        // getAppInGroupList must not return null. An empty map overwrites any earlier cache with
        // the empty string.
        if(mapList.size()>0){
            Iterator entries=mapList.entrySet().iterator();
            while(entries.hasNext()){
                Map.Entry entry=(Map.Entry) entries.next();
                String groupCode=(String)entry.getKey();
                List<Map> appList=(List<Map>)entry.getValue();
                List<AppModel> appModels=new ArrayList<>();
                for (Map map: appList) {
                    AppModel appModel=new AppModel(map);
                    appModels.add(appModel);
                }
                GroupAppModel groupAppModel=new GroupAppModel(groupCode,appModels);
                groupApps.add(groupAppModel);
            }
            // Serialized with the runtime class ArrayList, so each GroupAppModel is written by its
            // own fields.
            editor.putString(KEY_APP_IN_GROUP_APPS, mJO4InstalledApps.toJson(groupApps, groupApps.getClass()));
        }else {
            Log.v(TAG, "cacheGroupApps() FALSE ");
            editor.putString(KEY_APP_IN_GROUP_APPS, VALUE_EMPTY);
        }
        // commit writes synchronously, so the data is stored when the method returns.
        editor.commit();
    }

    public Map<String,List<Map>> getGroupAppList() {
        Log.v(TAG, "getGroupAppList()");
        try{
            String jsonString = mPref.getString(KEY_APP_IN_GROUP_APPS, VALUE_EMPTY);
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson=new Gson();
                Map<String,List<Map>> groupMap=new HashMap<>();
                // The TypeToken carries the element type, so entries come back as GroupAppModel
                // objects rather than generic maps.
                List<GroupAppModel> groupAppModelList=gson.fromJson(jsonString,new TypeToken<List<GroupAppModel>>(){}.getType());
                for (GroupAppModel groupAppModel: groupAppModelList) {
                    String groupCode=groupAppModel.getGroupCode();
                    List<Map> appMapList=new ArrayList<>();
                    List<AppModel> appList= groupAppModel.getAppInGroupModelList();
                    for (AppModel appModel: appList) {
                        appMapList.add(appModel.toMap());
                    }
                    // The HashMap keeps no group order, and a repeated group code keeps only its
                    // last list.
                    groupMap.put(groupCode,appMapList);
                }
                return groupMap;
            }else{
                return null;
            }
        }catch (Exception e){
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }
}
