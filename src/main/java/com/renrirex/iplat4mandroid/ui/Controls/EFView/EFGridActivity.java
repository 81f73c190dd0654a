package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;

/**
 * Base of the screens that hold an EFGrid.
 */
public class EFGridActivity extends Activity {

	protected EFGrid efGrid;
}
