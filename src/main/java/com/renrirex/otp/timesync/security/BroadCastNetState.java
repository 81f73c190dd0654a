/*
 * Reacts to a connectivity-change broadcast by reading the current Wi-Fi and mobile network
 * states. When both network types exist on the device and neither is connected, it logs a warning
 * and shows a long toast. At the end of every delivery the receiver unregisters itself, so it
 * handles one broadcast per registration and has to be registered at run time through
 * registerReceiver.
 */
package com.renrirex.otp.timesync.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 网络状态改变广播
 *
 */
public class BroadCastNetState extends BroadcastReceiver {
    /**
     * Same string as the platform's connectivity-change action, so it can be used to build the
     * IntentFilter for registering this receiver.
     */
    public  static  final  String ACTION="android.net.conn.CONNECTIVITY_CHANGE";
    private static final String TAG = "BroadCastNetState";
    private NetworkInfo.State wifiState=null;
    private NetworkInfo.State mobileState=null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 设备可能没有对应的网络类型（如无移动网络的平板），此时状态为空
        NetworkInfo wifiInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiState=wifiInfo!=null?wifiInfo.getState():null;
        NetworkInfo mobileInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileState=mobileInfo!=null?mobileInfo.getState():null;
        // Only the third branch acts; the Wi-Fi-only and mobile-only cases fall straight through
        // to the unregister call. If either network type is missing on the device, no branch
        // matches and no toast is shown.
        if( wifiState!=null && mobileState!=null && NetworkInfo.State.CONNECTED!=wifiState && NetworkInfo.State.CONNECTED==mobileState)
        {
        }else if(wifiState!=null&&mobileState!=null&&NetworkInfo.State.CONNECTED==wifiState&&NetworkInfo.State.CONNECTED!=mobileState){
          }else if(wifiState!=null&&mobileState!=null&&NetworkInfo.State.CONNECTED!=wifiState&&NetworkInfo.State.CONNECTED!=mobileState){
              Log.w(TAG, "检测不到网络，请检查网络配置");
              Toast.makeText(context, "检测不到网络，请检查网络配置", Toast.LENGTH_LONG).show();
            }
            // Runs after whichever branch was taken, including none.
            context.unregisterReceiver(this);
        }
}
