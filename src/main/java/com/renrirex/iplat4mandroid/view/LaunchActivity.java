/*
 * Shows a splash layout and starts the background service if it is not running. After a short
 * delay it chooses a login flow from the stored session, then closes itself.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;

public class LaunchActivity extends AppCompatActivity {
    private static final String TAG = "LaunchActivity";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as the
     * application.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start);
        initData();
        initView();
    }

    /**
     * Starts the service only when EiService reports no current instance.
     */
    private void initData() {
        EiService eiService = EiService.getEiService();
        if(eiService==null)
        {
            Intent intent = new Intent(this,EiService.class);
            startService(intent);
        }
    }

    /**
     * 自动登陆
     */
    public void initView() {
        // The wait runs off the UI thread so the splash layout can draw during it.
        Thread opentThead = new Thread(new Runnable() {
            @Override
            public void run() {
                delayStart();
            }
        });
        opentThead.start();
    }

    /**
     * 延时启动
     */
    private void delayStart() {
        try{
            // An 800 ms pause keeps the splash visible; an interrupt only cuts it short.
            Thread.sleep(800);
        }catch(InterruptedException er){
            er.printStackTrace();
        }
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the user id and the token must be non-blank to call enterAllotLogin; if
                    // either is missing, password login opens instead. The splash finishes after
                    // either choice.
                    IPlat4MApp.getApp().checkService();
                    String userId = UserSession.getUserSession().getUserId();
                    String tokenID =  UserSession.getUserSession().getUserTokenId();
                    if (Utils.isNullEmptyBlank(userId)||Utils.isNullEmptyBlank(tokenID)) {
                        Log.d(TAG,"userId is null");
                        IPlat4MApp.getApp().enterPasswordLogin();
                    } else {
                        IPlat4MApp.getApp().enterAllotLogin();
                    }
                    LaunchActivity.this.finish();
                }
            });
    }
}
