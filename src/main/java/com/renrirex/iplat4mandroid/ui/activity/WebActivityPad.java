package com.renrirex.iplat4mandroid.ui.activity;

/**
 * 通用浏览页-平板
 */
public class WebActivityPad extends WebActivity {
}
