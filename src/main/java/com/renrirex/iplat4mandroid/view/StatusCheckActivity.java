/*
 * Shows the startup check failure screen with the text from the "msg" extra, and ends the app
 * through IPlat4MApp.exit when the user backs out or the screen stops.
 */
package com.renrirex.iplat4mandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.Utils;

/*
 * # 项目启动安全检测Activity, 各类检测可在此添加. #
 */
public class StatusCheckActivity extends AppCompatActivity {
    private static final String TAG = "StatusCheckActivity";

    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String errorMsg = intent.getStringExtra("msg");

        setContentView(R.layout.activity_check_status);
        // The layout's default text stays when the extra is null, empty or blank.
        if (!Utils.isNullEmptyBlank(errorMsg)){
            TextView errorMsgTV = (TextView) findViewById(R.id.tv_check_content);
            errorMsgTV.setText(errorMsg);
        }

        isBackPressed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A back press has already called exit and set the flag, so this skips a second call; any
        // other stop, such as going to the home screen, still exits.
        if (!isBackPressed) {
            IPlat4MApp.exit();
        }
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        IPlat4MApp.exit();
    }

}
