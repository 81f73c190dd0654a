package com.renrirex.iplat4mandroid.ui.view.demo;

import android.os.Bundle;

import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridRowDemo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Add-row screen of the grid demo: the row form over the four "bpm" columns of
 * EFGridSortActivity, unless the intent names other COLUMNS.
 */
public class EFGridAddActivity extends EFGridRowDemo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringArrayListExtra("COLUMNS") == null) {
			getIntent().putStringArrayListExtra("COLUMNS", new ArrayList<String>(Arrays.asList(
					"activityPic", "activityeName", "activitycName", "activityEnable")));
		}
		super.onCreate(savedInstanceState);
	}
}
