/*
 * Lets the user choose a server URL, with earlier saved URLs offered as autocomplete suggestions,
 * and saves it only after a developer password check. Two private preference files are shared:
 * SERVICE_CONFIG keeps the URL history, with each URL stored as both key and value, and
 * CURRENT_SERVICE_CONFIG keeps the active URL under "URL". On confirm with the right password, a
 * new URL is added to the history, set as current, and the screen closes. A wrong password only
 * shows a toast.
 */
package com.renrirex.iplat4mandroid.config;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;

import java.util.Map;

//应用配置服务器URL路径
public class ServiceConfigActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_config);

		final AutoCompleteTextView serviceConfigText = (AutoCompleteTextView) findViewById(R.id.service_URL_text);
		final EditText develop_pwd_text = (EditText) findViewById(R.id.develop_pwd_edit);
		Button serviceConfigButton = (Button) findViewById(R.id.serviceConfig_btn_confirm);

		final SharedPreferences servicePreferences = getSharedPreferences(
				"SERVICE_CONFIG", Context.MODE_PRIVATE);
		final SharedPreferences currentService = getSharedPreferences(
				"CURRENT_SERVICE_CONFIG", Context.MODE_PRIVATE);

		if (servicePreferences != null) {
			Map<String, String> map = (Map<String, String>) servicePreferences
					.getAll();
			String[] array = new String[0];
			// Values serve as suggestions because each key equals its value; their order follows
			// the map's iteration and is unspecified.
			String[] services = map.values().toArray(array);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, services);

			serviceConfigText.setAdapter(adapter);
		}

		serviceConfigButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String develop_pwd = develop_pwd_text.getText().toString();
				if (develop_pwd != null && develop_pwd.equals("2222")) {
					Editor editor = servicePreferences.edit();

					// The history is read again at click time rather than reusing the suggestion
					// array. An existing URL skips the history write entirely.
					Map<String, String> map = (Map<String, String>) servicePreferences
							.getAll();
					String[] array = new String[0];
					String[] services = map.values().toArray(array);
					boolean flag = false;
					String url = serviceConfigText.getText().toString();

					for (int i = 0; i < services.length; i++) {
						if (services[i].equals(url)) {
							flag = true;
							break;
						}
					}

					if (!flag) {
						editor.putString(url, url);
						editor.commit();
					}

					// This write runs whether or not the URL was new, so picking a saved URL also
					// makes it current.
					Editor m_editor = currentService.edit();
					m_editor.putString("URL", url);
					m_editor.commit();
					ServiceConfigActivity.this.finish();

				} else {
					Toast.makeText(ServiceConfigActivity.this, "开发密码不正确!",
							Toast.LENGTH_LONG).show();
				}

			}

		});
	}

	public void onRestart() {
		super.onRestart();
	}

	public void onDestroy() {
		super.onDestroy();
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears notification id 1 when the screen is destroyed.
		nm.cancel(1);
	}
}
