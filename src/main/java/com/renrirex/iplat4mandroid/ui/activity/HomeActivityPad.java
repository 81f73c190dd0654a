package com.renrirex.iplat4mandroid.ui.activity;

/**
 * 主界面-平板
 */

public class HomeActivityPad extends HomeActivity {
}
