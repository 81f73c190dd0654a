package com.renrirex.iplat4m_base.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 基础 Activity：登录分配页与手势解锁页的共同父类.
 */
public class BaseActivity extends AppCompatActivity {
}
