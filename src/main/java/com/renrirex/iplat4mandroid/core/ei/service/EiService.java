/*
 * Android Service that makes itself a process-wide singleton through a static field, which
 * AppListService and others read with getBoundService. onCreate opens the local database, loads
 * the metadata EiInfo from it and creates the EiServiceAgent that requests are sent through.
 * onCreate and onStart each claim the static slot only while it is empty and then broadcast
 * "mbs.android.service_started"; onStart also puts the service in the foreground, and onDestroy
 * clears the slot. In-process clients can also bind and reach the instance through LocalBinder.
 */
package com.renrirex.iplat4mandroid.core.ei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.dao.DatabaseHelper;
import com.renrirex.iplat4mlibrary.core.dao.MetadataDAO;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.Date;
import java.util.Timer;

public class EiService extends Service {
    private static final String TAG = "EiService";
    
    /**
     * One field behind both accessor pairs: getEiService/setEiService and
     * getBoundService/setBoundService read and write the same value.
     */
    private static EiService eiService = null;
    private final IBinder mBinder = new LocalBinder();
    
    private Timer syncPermissionTimer = new Timer();
    private DatabaseHelper dbHelper;
    private SQLiteDatabase mDb;
    private EiServiceAgent agent = null;
    private EiInfo metadataInfo;
    /**
     * Milliseconds; HandlePermission copies it into nextInterval.
     */
    public int actionDelay = 10000;
    private int nextInterval = 10 * 1000;

    public static EiService getEiService() {
        return eiService;
    }

    public static void setEiService(EiService myEiService) {
        eiService = myEiService;
    }
    
    public static EiService getBoundService() {
        return EiService.eiService;
    }

    public static void setBoundService(EiService boundService) {
        EiService.eiService = boundService;
    }
    
    private NotificationManager mNotificationManager;
    
    /**
     * In-process clients cast the IBinder from onBind to this class and call getService to get the
     * running instance directly.
     */
    public class LocalBinder extends Binder {
        public EiService getService() {
            return EiService.this;
        }
    }
    
    public EiInfo getMetadataInfo(){
    	return this.metadataInfo;
    }
    public EiServiceAgent getAgent(){
    	return this.agent;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.d(TAG,Thread.currentThread().getName()+":onBind enter!");
        Log.d(TAG,Thread.currentThread().getName()+":onBind end!");
        return mBinder;
    }

    @Override
    public void onCreate() {
    	Log.d(TAG,Thread.currentThread().getName()+":onCreate enter!");
        super.onCreate();
        // Read once before setEiService fills the field, because after that line the field is
        // never null and could not tell whether this instance claimed it; the later check reuses
        // this flag.
        boolean wasUnset = EiService.getEiService() == null;
        if (wasUnset) {
        	Log.d(TAG,Thread.currentThread().getName()+":setEiService!");
        	EiService.setEiService(this);
        }
         
        String dbName ="iPlat4MPoc";
        dbHelper =new DatabaseHelper(this,dbName);
        dbHelper.openDatabase();
        mDb = dbHelper.getDB();
        // getNormalInterval reads the sync keys from this metadata, so it depends on onCreate
        // having run.
        metadataInfo = MetadataDAO.get(mDb);
        
        agent = new EiServiceAgent();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        
        intentFilter.addAction("mbs.android.service_state_changed");
        intentFilter.addAction("mbs.android.autosync_timer_action");
        intentFilter.addAction("mbs.android.handle_timer_action");
        intentFilter.setPriority(10);
        
        if (wasUnset) {
        	Log.d(TAG,Thread.currentThread().getName()+":setBoundService!");
        	EiService.setBoundService(this);
        	SendServiceStartedMessage();
        }
        Log.d(TAG,Thread.currentThread().getName()+":onCreate end!");
    }
    
    @Override
    public void onDestroy() {
    	Log.d(TAG,"onDestroy enter!");
        // Closes the database opened in onCreate; mDb is only set there.
        mDb.close();
        this.stopForeground(true);
        if (mNotificationManager != null) {
        	mNotificationManager.cancelAll();
        }
        syncPermissionTimer.cancel();
        // After this getBoundService returns null, so AppListService requests only log until a new
        // instance claims the slot.
        EiService.setBoundService(null);
        Log.d(TAG,Thread.currentThread().getName()+":onDestroy end!");
    }
    @Override
    public void onStart(Intent intent, int startId) {
    	Log.d(TAG,Thread.currentThread().getName()+":onStart enter!");
    	super.onStart(intent, startId);
    	// A notification flagged FLAG_NO_CLEAR is required by startForeground; id 1 lets
    	// stopForeground in onDestroy remove it.
    	Notification foregroundNote = new Notification(0,null,System.currentTimeMillis());
    	foregroundNote.flags |= Notification.FLAG_NO_CLEAR;
    	startForeground(1,foregroundNote);
		// Claims the slot only if it is still empty, so the started broadcast goes out once for
		// each claim rather than on every start.
		if (EiService.getBoundService() == null) {
			Log.d(TAG,Thread.currentThread().getName()+":setBoundService!");
			EiService.setBoundService(this);
			SendServiceStartedMessage();
		}
		Log.d(TAG,Thread.currentThread().getName()+":onStart end!");
    }
    private void SendServiceStartedMessage() {
        Intent intent = new Intent("mbs.android.service_started");
        sendBroadcast(intent);
    }
    
    
    /**
     * Copies actionDelay into nextInterval, replaces the timer through DelayToSyncPermission, and
     * always returns true.
     */
    public Boolean HandlePermission() {
		nextInterval = actionDelay; 
		DelayToSyncPermission(nextInterval);
		return true;
	}
	private void DelayToSyncPermission(int interval) {
		// A cancelled Timer drops its pending tasks and cannot schedule new ones, so a fresh Timer
		// is created in its place.
		syncPermissionTimer.cancel();
			syncPermissionTimer = null;
			syncPermissionTimer = new Timer();
			
	}
	//按白天/夜间选择同步间隔（分钟），返回毫秒
	private int getNormalInterval() {
		Date d = new Date();
		// Hour of day in the device's local time zone, 0 to 23.
		int hour = d.getHours();
		int resultinterval= 0;
		// The metadata value "true" selects the day/night split; a missing key passes null to
		// endsWith, which throws a NullPointerException.
		if (Boolean.TRUE.toString().endsWith((String) metadataInfo.get("is_deffrent_sync_time_key"))) {
			// Daytime covers hours 7 through 21 inclusive, that is 7:00 to 21:59.
			if (hour>=7 && hour<=21) {
				resultinterval = metadataInfo.getInt("normal_sync_interval");
			}else {
				resultinterval = metadataInfo.getInt("night_sync_interval");
			}
		}else {
			resultinterval = metadataInfo.getInt("normal_sync_interval");
		}
		
		// Minutes to milliseconds, e.g. 15 becomes 900000; int arithmetic overflows for values
		// above 35791 minutes.
		resultinterval = (resultinterval * 60 * 1000);
		return resultinterval;
	}
}
