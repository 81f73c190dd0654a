package com.renrirex.iplat4mandroid.ui.activity;

/**
 * 登录界面-平板
 */

public class LoginActivityPad extends LoginActivity {
}
