/*
 * Builds a vertical form in code, with one hinted EditText for each name in the COLUMNS
 * string-list extra, followed by an OK button. OK pairs each name with the text of the field at
 * the same index into a HashMap. It returns that map as the PREFS_FORM_ROW extra with RESULT_OK
 * and then finishes.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default add-row screen of EFGrid: one field per name of the extra COLUMNS; OK returns the row
 * as extra EFGrid.PREFS_FORM_ROW (a HashMap) with RESULT_OK.
 */
public class EFGridRowDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		ArrayList<String> columns = getIntent().getStringArrayListExtra("COLUMNS");
		// A missing extra gives a form with only the OK button, which returns an empty map.
		final ArrayList<String> names = columns == null ? new ArrayList<String>() : columns;
		final ArrayList<EditText> fields = new ArrayList<EditText>();
		for (String name : names) {
			EditText field = new EditText(this);
			field.setHint(name);
			fields.add(field);
			form.addView(field);
		}
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> row = new HashMap<String, String>();
				// names and fields are filled in the same loop, so index i in both refers to one
				// column.
				for (int i = 0; i < names.size(); i++) {
					row.put(names.get(i), fields.get(i).getText().toString());
				}
				setResult(RESULT_OK, new Intent().putExtra(EFGrid.PREFS_FORM_ROW, row));
				finish();
			}
		});
		form.addView(ok);
		setContentView(form);
	}
}
