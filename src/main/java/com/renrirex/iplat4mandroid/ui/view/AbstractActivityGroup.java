/*
 * Hosts child activities inside one ActivityGroup and switches between them from radio buttons.
 * onCreate calls the subclass's initRadioBtns, which registers buttons through initRadioBtn so
 * that their check changes reach this class as the listener. setContainerView then replaces the
 * container's content with the window of a child activity started by the LocalActivityManager.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public abstract class AbstractActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = AbstractActivityGroup.class
			.getSimpleName();
	private LocalActivityManager localActivityManager;
	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		initRadioBtns();
	}

	protected abstract void initRadioBtns();

	/**
	 * findViewById needs the content view to be set first, and the id must name a RadioButton;
	 * otherwise the cast or the listener call throws.
	 */
	protected void initRadioBtn(int id) {
		Log.v(TAG, "initRadioBtn " + id);
		final RadioButton rbtn = (RadioButton) findViewById(id);
		rbtn.setOnCheckedChangeListener(this);
	}

	private Intent initIntent(Class<?> cls) {
		Log.v(TAG, "initIntent(Class<?> cls)");
		final Intent intent = new Intent(this, cls);
		return intent;

	}

	// Replaces the container content with the window of the given activity
	protected void setContainerView(String activityName, Class<?> activityClass) {
		Log.v(TAG, "setContainerView");
		if (this.localActivityManager == null) {
			Log.v(TAG, "localActivityManager is null");
			localActivityManager = getLocalActivityManager();

		}
		if (this.container == null) {
			Log.v(TAG, "container is null");
			// getContainer is called only once, and the result is kept for later switches.
			container = getContainer();
		}
		container.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The activity name is the id under which the manager keeps this child activity.
		Window subActivity = localActivityManager.startActivity(activityName,
				intent);
		// The child's decor view fills the container in both directions.
		container.addView(subActivity.getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
	}

	protected abstract ViewGroup getContainer();

}
