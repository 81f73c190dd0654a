/*
 * Receives a push payload in the "content" extra and reads its nested "data" object. When that
 * object names a JumpAppCode, the code and its extraContent go into the shared PushSingleton,
 * marked consumed. The activity then opens the launch screen or the home screen, depending on the
 * login flag, and finishes at once without showing a layout.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;

import org.json.JSONObject;

/**
 * 极光推送跳转页面
 */
public class JQPushActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extraContent = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(extraContent)) {
            try {
                JSONObject data = new JSONObject(extraContent).getJSONObject("data");
                PushSingleton instance = PushSingleton.getInstance();
                // getString throws when JumpAppCode is missing, and the catch below swallows it.
                // A missing extraContent gives an empty extra, never the previous push's one.
                String appCode = data.getString("JumpAppCode");
                if (!TextUtils.isEmpty(appCode)) {
                    // The three setters run only for a non-empty code, so a push without a code
                    // leaves the singleton's earlier state untouched.
                    instance.setConsumed(true);
                    instance.setAppCode(appCode);
                    instance.setPushExtra(data.optString("extraContent"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!IPlat4MApp.isMBSLogged) LaunchActivity.startActivity(this);
        else HomeActivity.startAct(this);

        finish();
    }
}
