package com.android.baosteel.lan.express;

import android.app.Activity;

/**
 * 快递模块的壳子页面（由 ExpressApi 打开）。
 */
public class ExpressActivity extends Activity {
}
