/*
 * Checks which bottom tab the main screen checks when it starts. The tab comes from a showPage
 * extra, or from the start tab chosen on the custom-home page, and is the work tab when nothing is
 * saved. The choice is made through the fragment's spinner in a separate host activity, and a
 * HomeActivity built afterwards picks it up.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.RadioGroup;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.fragment.CustomHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tab the main screen opens with. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static int checkedTab(HomeActivity home) {
        // The checked id of the tab group identifies which tab is shown.
        return ((RadioGroup) home.findViewById(R.id.rg_home_tabs)).getCheckedRadioButtonId();
    }

    @Test
    public void showPageExtraSelectsThatTab() {
        // Page 4 maps to the service tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("showPage", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals(R.id.rb_home_service, checkedTab(home));
        assertEquals(HomeActivity.PAGE_SERVICE, home.getCurrentPage());
    }

    @Test
    public void startTabChosenOnTheCustomHomePageIsUsedOnTheNextStart() {
        // no choice saved: the work tab
        assertEquals(R.id.rb_home_work, checkedTab(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // The fragment is hosted in a plain support activity, so its spinner can be used without
        // opening the home screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CustomHomeFragment()).commitNow();
        AppCompatSpinner spinner = host.findViewById(R.id.spinner);
        // The spinner starts at the fragment's default position.
        assertEquals(CustomHomeFragment.CUSTOM_HOME_DEFAULT, spinner.getSelectedItemPosition());
        // Position 0 picks the message tab as the start tab; idling the looper lets the selection
        // listener run and save it.
        spinner.setSelection(0);
        ShadowLooper.idleMainLooper();

        // A new home screen opens on the saved message tab.
        assertEquals(R.id.rb_home_message, checkedTab(Robolectric.buildActivity(HomeActivity.class).setup().get()));
    }
}
