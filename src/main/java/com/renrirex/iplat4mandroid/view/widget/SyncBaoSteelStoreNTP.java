/*
 * Corrects the device clock offset by querying several NTP servers at once in the background.
 * doInBackground starts one SyncTimeThread per host, each using params[0] as its timeout, and
 * polls every 100 ms until one of them reports success or all have ended. The first thread to get
 * a reply stores the server-minus-device offset under "diffTime" and sets the shared isSynced
 * flag. onPostExecute then refreshes the fragment's OTP, re-enables its reset view and shows a
 * toast for the result.
 */
package com.renrirex.iplat4mandroid.view.widget;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.application.Iplat4mApplication;
import com.renrirex.iplat4mandroid.view.fragment.OTPClientFragment;
import com.renrirex.otp.timesync.security.SharePreUtil;
import com.renrirex.otp.timesync.security.SntpClientAndroid;

import java.util.Date;

/**
 * 访问NTP时间服务器进行时间同步
 */
public class SyncBaoSteelStoreNTP extends AsyncTask<Integer, Integer, Boolean> {

    private OTPClientFragment mOTPClientFragment;

    /**
     * Written by the worker threads and read by the polling loop; updateDiffTime and isSynced
     * share this object's lock.
     */
    private boolean isSynced = false;

    //NTP服务器地址
    private String[] address = {"time.asia.apple.com", "pool.ntp.org", "ntp.nasa.gov", "ntp.sjtu.edu.cn"};

    private Date current;

    public SyncBaoSteelStoreNTP(OTPClientFragment OPT) {
        this.mOTPClientFragment = OPT;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        boolean result = false;
        // execute must be given at least one Integer, since params[0] is read here as each
        // thread's timeout.
        SyncTimeThread[] mSyncTimeThread = new SyncTimeThread[address.length];
        for (int i = 0; i < address.length; i++) {
            mSyncTimeThread[i] = new SyncTimeThread(address[i], params[0]);
            mSyncTimeThread[i].start();
        }
        boolean isFinished = false;
        while (!isFinished) {
            int j = 0;
            // Counts threads found dead during this pass only, so it restarts at zero on every
            // pass.
            for (int i = 0; i < address.length; i++) {
                if (isSynced()) {
                    isFinished = true;
                    result = true;
                    break;
                }
                if (!mSyncTimeThread[i].isAlive()) {
                    j++;
                }
                // This is reached only when every thread has ended in the same pass; the flag is
                // read once more in case the last thread synced after the check above.
                if (j == address.length) {
                    isFinished = true;
                    result = isSynced();
                }
            }

            // Waits 100 ms between passes so the loop does not spin while the threads wait on the
            // network.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mOTPClientFragment != null) {
            mOTPClientFragment.initOTP();
            if (current != null) {
                alert(current.toGMTString());
            }
            // Re-enabled in every case, success or failure.
            mOTPClientFragment.mRestTV.setEnabled(true);
        }
        if (result) {
            Toast.makeText(Iplat4mApplication.context(), "时间校准成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Iplat4mApplication.context(), "网络不给力，时间校准失败", Toast.LENGTH_SHORT).show();
        }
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
                // Example: a server time of 1,000,500 ms against a device time of 1,000,000 ms
                // gives 500, meaning the device clock is 500 ms behind.
                long diffTime = client.getNtpTime() - System.currentTimeMillis();
                updateDiffTime(diffTime);
            }
        }
    }

    /**
     * Synchronized so that when several servers reply, only the first offset is written; later
     * calls see the flag already set and skip the write.
     */
    synchronized public void updateDiffTime(long diffTime) {
        if (!isSynced()) {
            new SharePreUtil(Iplat4mApplication.context()).savePrefs("diffTime", diffTime);
        }
        setSynced(true);
    }

    synchronized public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    private void alert(String message){
        Toast toast = Toast.makeText(Iplat4mApplication.context(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
        toast.show();
    }
}
