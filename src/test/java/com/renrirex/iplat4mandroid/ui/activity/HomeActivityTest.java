package com.renrirex.iplat4mandroid.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;

import com.renrirex.iplat4mandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HOME-1: the main screen opens the tab the caller names with "showPage". */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showPageExtraSelectsThatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("showPage", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RadioGroup tabs = home.findViewById(R.id.rg_home_tabs);
        assertEquals(R.id.rb_home_service, tabs.getCheckedRadioButtonId());
        assertEquals(HomeActivity.PAGE_SERVICE, home.getCurrentPage());
    }
}
