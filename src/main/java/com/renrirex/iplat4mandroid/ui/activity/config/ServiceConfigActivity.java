package com.renrirex.iplat4mandroid.ui.activity.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;

/**
 * 后台地址配置页面
 */

public class ServiceConfigActivity extends Activity {

    private EditText url_et;
    private EditText pwd_et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_config);


        url_et = (EditText)findViewById(R.id.service_url_text);
        pwd_et = (EditText)findViewById(R.id.develop_pwd_edit);

        Button btn = (Button)findViewById(R.id.btn_confirm) ;
        btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only the matching developer password lets the typed address be stored. Any
                // mismatch shows a toast and keeps the current host.
                if(!pwd_et.getText().toString().equals("2222")){
                    Toast.makeText(ServiceConfigActivity.this, "开发密码不正确!",Toast.LENGTH_LONG).show();
                }else{
                    // The address is saved exactly as typed, with no trimming or format check; the
                    // service agent is rebuilt on it and the old screens' store gets it too (host and
                    // port), then the screen closes.
                    IPlat4MHelper.setHostAddress(url_et.getText().toString());
                    IPlat4MHelper.getIPlat4MHelper().start();
                    getSharedPreferences("CURRENT_SERVICE_CONFIG", 0).edit()
                            .putString("URL", url_et.getText().toString().replaceFirst("^https?://", "")).commit();
                    onBackPressed();
                }
            }
        });
    }
}
