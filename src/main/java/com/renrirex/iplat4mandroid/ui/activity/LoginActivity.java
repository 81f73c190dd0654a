/*
 * Only sets the activity_login layout as content; the screen's behaviour comes from what that
 * layout declares.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrirex.iplat4mandroid.R;

/**
 * 登录界面：布局 activity_login 承载账号密码登录的 ui.fragment.LoginFragment
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
