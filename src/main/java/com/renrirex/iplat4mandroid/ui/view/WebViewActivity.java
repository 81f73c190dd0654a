/*
 * Hosts a WebViewWrapper filling the content_web_view layout and loads the address saved under the
 * key "URL" in the "URL" preferences file.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.view.widget.WebViewWrapper;

public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.content_web_view);
		WebViewWrapper mWebView = new WebViewWrapper(this);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.addView(mWebView.getLayout(), parms);

		// Mode 0 is MODE_PRIVATE. The value is read once in onCreate, so a URL saved later is only
		// loaded the next time this activity is created.
		SharedPreferences settings = getSharedPreferences("URL", 0);
		// 使用getString方法获得value，注意第2个参数是value的默认值
		String url = settings.getString("URL", "");
		mWebView.loadUrl(url);
	}

}
