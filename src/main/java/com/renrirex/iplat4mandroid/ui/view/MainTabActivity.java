package com.renrirex.iplat4mandroid.ui.view;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.view.AbstractActivityGroup;

/**
 * Tab host of the old portal: the installed apps (PortalActivity) and the new apps
 * (NewAppPortalActivity), one radio button each; the installed apps show first.
 */
public class MainTabActivity extends AbstractActivityGroup {

	@Override
	protected void initRadioBtns() {
		setContentView(R.layout.main_tab);
		initRadioBtn(R.id.main_tab_portal);
		initRadioBtn(R.id.main_tab_newapp);
		((RadioButton) findViewById(R.id.main_tab_portal)).setChecked(true);
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.main_tab_container);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		if (buttonView.getId() == R.id.main_tab_portal) {
			setContainerView("PortalActivity", PortalActivity.class);
		} else if (buttonView.getId() == R.id.main_tab_newapp) {
			setContainerView("NewAppPortalActivity", NewAppPortalActivity.class);
		}
	}
}
