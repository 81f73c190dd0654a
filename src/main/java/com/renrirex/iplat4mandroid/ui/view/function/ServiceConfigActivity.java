/*
 * Lets the user pick or type a service URL and save it after entering a development password. Past
 * URLs are kept in the "SERVICE_CONFIG" preferences with the URL as both key and value, and they
 * feed the autocomplete dropdown. The chosen URL is written under "URL" in
 * "CURRENT_SERVICE_CONFIG". When the activity is destroyed it cancels notification id 1.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;

import java.util.Map;

public class ServiceConfigActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.service_config);
	
	final AutoCompleteTextView serviceConfigText = (AutoCompleteTextView)this.findViewById(R.id.service_URL_text);
	final EditText develop_pwd_text = (EditText)this.findViewById(R.id.develop_pwd_edit);
    
	Button serviceConfigButton=(Button)this.findViewById(R.id.serviceConfig_btn_confirm);
	// Mode 0 is Context.MODE_PRIVATE.
	final SharedPreferences servicePreferences = getSharedPreferences("SERVICE_CONFIG", 0);
	final SharedPreferences currentService = getSharedPreferences("CURRENT_SERVICE_CONFIG", 0);
	if (servicePreferences != null) {
		    	
    	@SuppressWarnings("unchecked") 
    	Map<String,String> map = (Map<String,String>)servicePreferences.getAll();
    	// Passing a zero-length array makes toArray allocate a new array sized to the stored
    	// values.
    	String[] values = new String[] {};
    	String[] values1 =  map.values().toArray(values);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, values1);
        serviceConfigText.setAdapter(adapter);
	}
	serviceConfigButton.setOnClickListener(new android.view.View.OnClickListener() {

		public void onClick(View v) {
			//开发密码验证
			String develop_pwd = develop_pwd_text.getText().toString();
			// If the text does not equal the fixed string, a toast is shown and the method returns
			// before anything is saved, leaving the screen open.
			if(!(develop_pwd != null&& develop_pwd.equals("DEVELOP_PASSWORD_PLACEHOLDER"))) {
				Toast.makeText(ServiceConfigActivity.this, "开发密码不正确!", Toast.LENGTH_LONG).show();
				return;
			}
			//记录所配置的访问路径
			SharedPreferences.Editor editor = servicePreferences.edit();
	    	
	    	@SuppressWarnings("unchecked") 
	    	Map<String,String> map = (Map<String,String>)servicePreferences.getAll();
	    	// The history is re-read at click time, so entries committed since onCreate are
	    	// included.
	    	String[] values = new String[] {};
	    	String[] values2 =  map.values().toArray(values);
	    	boolean isExsit = false;
	    	String urlString = serviceConfigText.getText().toString();
	    	for(int i=0;i<values2.length;i++) {
	    		// A URL that is already stored is not written to the history again, which keeps
	    		// the dropdown free of repeats.
	    		if(values2[i].equals(urlString)) {
	    			isExsit = true;
	    			break;
	    		}
	    	}
	    	if(!isExsit) {
	    		editor.putString(urlString, urlString);
	    		editor.commit();
	    	}
			// The current URL is overwritten on every confirmed click, whether or not it was
			// already in the history, and the screen then closes.
			SharedPreferences.Editor m_editor = currentService.edit();
			m_editor.putString("URL", urlString);
			m_editor.commit();
	    	ServiceConfigActivity.this.finish();
			
		}
	});
}
public void onRestart() {
	super.onRestart();
}

public void onDestroy() {
	super.onDestroy();
	NotificationManager nm = (NotificationManager) this
			.getSystemService(NOTIFICATION_SERVICE);
	// Cancels whatever notification this app posted with id 1.
	nm.cancel(1);
}
}
