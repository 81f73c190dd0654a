/*
 * Stores and returns the list from WorkAppInfo.getMyAppList through SaveObjectUtils under the
 * cache_myapps key, with no conversion to AppModel. The singleton gets its SaveObjectUtils, named
 * after this class, only inside getInstance(Context), so that call must come before any cache or
 * read.
 */
package com.renrirex.iplat4mandroid.core.prefmanager;

import android.content.Context;

import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyAppPrefManager {
    private static final String PREF_NAME = "cache_myapps";

    private final static String TAG = "MyAppPrefManager";

    private SaveObjectUtils utils=null;

    private static MyAppPrefManager mInstance;
    private static final Object mLock = new Object();

    public static MyAppPrefManager getInstance(Context context){
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new MyAppPrefManager();
                // utils is set after construction but still inside the lock, so no other caller
                // sees the instance without it.
                mInstance.utils=new SaveObjectUtils(context,"MyAppPrefManager");
            }
            return mInstance;
        }
    }

    public void cacheMyApps(WorkAppInfo workAppInfo) {
        // A null or empty list replaces the stored value with a new empty list rather than leaving
        // the old one in place.
        if(workAppInfo.getMyAppList()!=null&&!workAppInfo.getMyAppList().isEmpty()){
            List<Map> myApps= workAppInfo.getMyAppList();
            utils.setObject(PREF_NAME,myApps);
            return;
        }
        utils.setObject(PREF_NAME,new ArrayList<Map>());
    }

    public List<Map> getMyApps(){
        // Returns what getObject yields for the key, cast without checks to List<Map>.
        return (List<Map>)utils.getObject(PREF_NAME, List.class);
    }

    private  List<Map> filterPackage(List<Map> myApps) {
        if (myApps == null) {
            return myApps;
        }
        List<Map> resultList=new ArrayList<>();
        for(Iterator<Map> iter = myApps.iterator(); iter.hasNext();){
            Map map=iter.next();
            String pkg = (String)map.get("appCode");
            String type = (String)map.get("appDeviceType");
            resultList.add(map);
        }

        return resultList;
    }
}
