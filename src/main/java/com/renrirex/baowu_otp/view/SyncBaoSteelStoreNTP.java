/*
 * Measures the gap between network time and the device clock in a background task and stores it.
 * doInBackground starts one SyncTimeThread for each host in address, then polls every 100 ms until
 * one thread has stored an offset or every thread has ended. The first thread to succeed saves its
 * offset under "diffTime" through the synchronized updateDiffTime, and later successes only set
 * the flag again. onPostExecute redraws the fragment's code, enables its sync button again and
 * reports success or failure in a toast.
 */
package com.renrirex.baowu_otp.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.renrirex.otp.timesync.security.SharePreUtil;
import com.renrirex.baowu_otp.util.otp.SntpClientAndroid;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;

import java.util.Date;

public class SyncBaoSteelStoreNTP extends AsyncTask<Integer, Integer, Boolean> {

    private boolean isSynced = false;
    private Date current;
    private final String[] address = new String[]{"time.asia.apple.com", "pool.ntp.org", "ntp.nasa.gov", "ntp.sjtu.edu.cn"};
    private OTPClientFragment mOTPClientFragment;
    private Context mContext;

    public SyncBaoSteelStoreNTP(OTPClientFragment otpClientFragment) {
        this.mOTPClientFragment = otpClientFragment;
        // The context is taken once here and used later for the preferences and the toasts.
        this.mContext = otpClientFragment.getContext();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {

        boolean isFinished = false;
        boolean isSuccess = false;

        SyncTimeThread[] syncTimeThreads = new SyncTimeThread[address.length];
        for (int i = 0; i < address.length; i++) {
            syncTimeThreads[i] = new SyncTimeThread(address[i], params[0]);
            syncTimeThreads[i].start();
        }
        while (!isFinished) {
            int noNulCount = 0;
            for (int i = 0; i < address.length; i++) {
                // Success is checked at every inner step, so a stored offset ends the wait at
                // once; noNulCount restarts each pass and counts the threads that have ended.
                if (isSynced()) {
                    isFinished = true;
                    isSuccess = true;
                    break;
                } else if (!syncTimeThreads[i].isAlive()) {
                    noNulCount++;
                }
                if (noNulCount == address.length) {
                    isFinished = true;
                    // When every thread has ended, the flag is read once more, since the last
                    // thread may have stored an offset just before it ended.
                    isSuccess = isSynced();
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (this.mOTPClientFragment != null) {
            mOTPClientFragment.setOTP();
            if(current != null){
                alert(current.toGMTString());
            }
            this.mOTPClientFragment.mRestTV.setEnabled(true);
        }
        ToastUtils.showShort(this.mContext, result ? "时间校准成功" : "网络不给力，时间校准失败");

    }

    /**
     * 节点同步使用
     */
    public synchronized void updateDiffTime(long diff) {
        // Only the first offset is saved; because the method is synchronized, the check and the
        // save act as one step across the competing threads.
        if (!isSynced()) {
            SharePreUtil share = new SharePreUtil(mContext);
            share.savePrefs("diffTime", diff);
        }
        setSynced(true);
    }

    public synchronized boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    class SyncTimeThread extends Thread {

        private String mHost;
        private int mTimeout;

        SyncTimeThread(String host, int timeout) {
            this.mHost = host;
            this.mTimeout = timeout;
        }

        @Override
        public void run() {
            SntpClientAndroid client = new SntpClientAndroid();
            if (client.requestTime(mHost, mTimeout)) {
                // The offset is network time minus local time, so it is positive when the network
                // clock is ahead of the device.
                long diff = client.getNtpTime() - System.currentTimeMillis();
                updateDiffTime(diff);
            }
        }
    }

    private void alert(String msg) {
        Toast toast  = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
