package com.renrirex.iplat4mandroid.ui.activity;

/**
 * HTML预览页面-平板
 */

public class HtmlActivityPad extends HtmlActivity {
}
