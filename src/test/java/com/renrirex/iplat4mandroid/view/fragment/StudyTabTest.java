/*
 * Drives the home screen's study tab against the stub server for the seed user. Each test starts a
 * fresh server session and clears the push singleton, then opens HomeActivity with showPage 2 and
 * waits until the group list holds two rows. The test lays the list out, taps the second row and
 * expects three things in order: a getAppStatus request, an HtmlActivity start carrying the app's
 * HtmlBean, and exactly one visit stored on the server. tearDown stops the server so the next test
 * gets a new seeded store.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The study tab lists the learning groups and opens an app after its status check. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {
    private MbsServer server;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        // PushSingleton is process-wide, so push info left by an earlier test in this process
        // would otherwise still be there when the home screen opens.
        PushSingleton.getInstance().clearPushInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void studyGroupsThenAnAppOpensInTheH5Container() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("showPage", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        // the learning module asks for a refresh when it shows: group 培训课程 first, then 在线学习
        HomeServer.idleUntil(() -> {
            RecyclerView groups = home.findViewById(R.id.group_list_view);
            return groups != null && groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2;
        });
        RecyclerView groups = home.findViewById(R.id.group_list_view);
        // A Robolectric RecyclerView has no row views until it is measured and laid out, so
        // findViewHolderForAdapterPosition(1) would return null without these two calls.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 200);
        RecyclerView.ViewHolder app = groups.findViewHolderForAdapterPosition(1);
        assertEquals("在线学习", ((TextView) app.itemView.findViewById(R.id.tv_group_name)).getText().toString());

        // The click guard keeps its flag in a static field that lives across tests in the process,
        // so it is set back to false before the tap.
        ReflectionHelpers.setStaticField(IsEffectiveClick.class, "clicked", false);
        app.itemView.performClick();
        // Waits up to 5000 ms for the status request; the activity start comes only after its
        // reply is handled, which is why the idle loop follows.
        server.awaitRequest("MPAM10.getAppStatus", 5000);
        HomeServer.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        HtmlBean bean = (HtmlBean) next.getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        assertEquals("com.renrirex.elearning", bean.getAppCode());
        // the status check records the visit; the open does not record it again
        server.awaitRequest("MA0000.insertVisitedApp", 5000);
        // The pause gives a second insertVisitedApp call time to reach the store, so a count of
        // exactly 1 shows that opening the app did not record the visit again.
        Thread.sleep(1000);
        assertEquals(1, server.store().findAll("visits", "appCode", "com.renrirex.elearning").size());
    }
}
