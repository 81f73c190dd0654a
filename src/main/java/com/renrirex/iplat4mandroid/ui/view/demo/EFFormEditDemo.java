/*
 * Fills the form in the demo_efgridedit layout from one fixed map through updateFromRow when the
 * activity is created; the button then calls updateData to take the form's edited values back.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

public class EFFormEditDemo extends Activity{

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_efgridedit);
		
		Button efformAddTestBtn=(Button) findViewById(R.id.efformEditTestBtn);
		final EFForm efform = (EFForm) findViewById(R.id.efform1);
		
		efformAddTestBtn.setOnClickListener(new View.OnClickListener() {
			// Can only fire after onCreate returns, by which time updateFromRow has already filled
			// the form.
			public void onClick(View v) {	
				efform.updateData();
			}
		});
		
		
		View v = findViewById(R.id.efform1);
		
		// Besides the four activity columns used by the other demos, this row also carries a
		// "TexField1" key.
		Map<String, String> row = new HashMap<String, String>();
		row.put("activityPic", "2130837543");
		row.put("activityeName", "LIMING");
		row.put("activitycName", "斑点豆娘");
		row.put("TexField1", "斑点豆娘");
		row.put("activityEnable", "true");
		
		((EFForm) v).updateFromRow(row);
			
	}
	
	
	 
}
