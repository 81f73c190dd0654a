/*
 * Shows the form from the demo_efgridadd layout, whose button pushes the form's values back
 * through EFForm.updateData, and appends one fixed row to the "bpm" block of the EiInfo passed in
 * as the "EiInfo" Intent extra. The row goes only into the EiInfo instance read here; this class
 * hands it to nothing else.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

public class EFFormAddDemo extends Activity{

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_efgridadd);
		
		
		Button efformAddTestBtn=(Button) findViewById(R.id.efformAddTestBtn);
		final EFForm efform = (EFForm) findViewById(R.id.efform1);
		
		efformAddTestBtn.setOnClickListener(new View.OnClickListener() {
			// Runs only after onCreate has returned, so the form variable captured here has
			// already been found.
			public void onClick(View v) {	
				efform.updateData();
			}
		});
		
		
		findViewById(R.id.efform1);
		
		    
		Intent intent = getIntent();
		// getExtras() returns null when the Intent has no extras, and getSerializable returns null
		// for a missing key, so launching without an "EiInfo" extra throws here or on the next
		// line.
		EiInfo efRow = (EiInfo) intent.getExtras().getSerializable("EiInfo");
		EiBlock blk = efRow.getBlock("bpm");
		
		// The keys are the same four column names that EFGridSortActivity declares for its "bpm"
		// block.
		Map<String, String> mx1 = new HashMap<String, String>();
		mx1.put("activityPic", "2130837570");
		mx1.put("activityeName", "LimingActivity");
		mx1.put("activitycName", "李明");
		mx1.put("activityEnable", "true");
		blk.addRow(mx1);
		
	}
	
	
	 
}
