/*
 * Shows a centred scanning tip. Any result, including pressing back, goes through handleDecode,
 * which packs the outcome into an Intent, sets it as the result and finishes.
 */
package com.velnevik.icolleague.z_xing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 扫描二维码页面。结果通过 extras 返回：result_type（1 扫描成功，2 扫描失败）、result_string（二维码内容）。
 * 扫码引擎不在本工程中：页面只显示扫描提示，返回键以“扫描失败”结束。
 */
public class CaptureActivity extends Activity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText("将二维码放入框内，即可自动扫描");
        setContentView(tip);
    }

    /**
     * 扫描得到结果后返回给调用方
     */
    void handleDecode(String text) {
        Intent data = new Intent();
        data.putExtra(RESULT_TYPE, text == null ? RESULT_FAILED : RESULT_SUCCESS);
        data.putExtra(RESULT_STRING, text);
        // The result code is RESULT_OK even for a failed scan, so callers must read result_type to
        // tell success from failure.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen ends with a failure result through handleDecode
        // instead of RESULT_CANCELED.
        handleDecode(null);
    }
}
