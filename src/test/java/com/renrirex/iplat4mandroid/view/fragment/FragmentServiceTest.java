/*
 * Runs the FragmentService work page against a HomeServer started for a test user and taps its
 * rows. An app row asks the server for the app's status and opens the app through an intent
 * carrying its HtmlBean. An app under maintenance only shows a toast. A group row opens a page
 * listing the group's apps. A second test feeds the page a bind-status reply of its own to check
 * where the flow-allowance row leads.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.WorkPages;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An app row is opened after the maintenance check, through AppUtl; one under maintenance is not. */
@RunWith(RobolectricTestRunner.class)
public class FragmentServiceTest {
    /**
     * Started fresh in each setUp and stopped in tearDown.
     */
    private MbsServer server;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        // the click gate keeps the last click in a static field, which outlives the test's clock
        ReflectionHelpers.setStaticField(IsEffectiveClick.class, "clicked", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(RecyclerView rows, String name) {
        // Advances the looper clock by one second before each tap, so successive taps in a test
        // are a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the click guard's last click may come from an earlier test, whose clock ran on another base
        org.robolectric.util.ReflectionHelpers.setStaticField(com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick.class, "clicked", false);
        // Only rows the RecyclerView has laid out as children are searched, and a name not among
        // them fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void appInServiceOpensAfterTheCheckAndOneUnderMaintenanceDoesNot() throws Exception {
        FragmentService page = WorkPages.show(new FragmentService(), null);
        RecyclerView rows = page.getView().findViewById(R.id.baowu_recycle_view);
        HomeServer.idleUntil(() -> rows.getChildCount() > 0);

        tap(rows, "移动办公");
        Intent[] next = new Intent[1];
        // The app is opened after the status check, so the started intent is polled for rather
        // than read at once.
        HomeServer.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        HtmlBean bean = (HtmlBean) next[0].getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        assertEquals("com.renrirex.mobileoa", bean.getAppCode());
        // The status request names the app by the same code the opened bean carries.
        assertEquals("com.renrirex.mobileoa", server.awaitRequest("MPAM10.getAppStatus", 5000).attr("appCode"));

        tap(rows, "费用报销");
        HomeServer.idleUntil(() -> "应用检修中，当前无法使用！".equals(ShadowToast.getTextOfLatestToast()));

        // a group row opens the group's own apps
        tap(rows, "人事服务");
        // A group row's page has already started when the tap returns, so no polling is needed.
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The group's apps travel as a serializable list in the args bundle, and this group has
        // two.
        ArrayList<?> apps = (ArrayList<?>) group.getBundleExtra("BUNDLE_KEY_ARGS").getSerializable("userChannelList");
        assertEquals("人事服务", group.getStringExtra("BUNDLE_KEY_ARGS_PAGE_NAME"));
        assertEquals(2, apps.size());
    }

    @Test
    public void flowAllowanceOpensWhenTheBindReplyLacksTheBindFlag() throws Exception {
        FragmentService page = WorkPages.show(new FragmentService(), null);
        // Waits for the page's own bind-status fetch to finish, so the reply injected below is the
        // last one the page handles.
        HomeServer.idleUntil(() -> ReflectionHelpers.<Boolean>getField(page, "mIsGetBundleInfo"));
        EiInfo reply = new EiInfo();
        reply.setStatus(1);
        reply.set("mobile", "13812345678");
        // A successful status with a mobile number but no bind flag.
        page.getBundleInfoCallBack(reply);

        page.getView().findViewById(R.id.rl_flow_allowance).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SimpleBackActivity flow = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        // The host shows the flow-allowance page, identified by its bundling-phone notice view.
        assertNotNull(flow.findViewById(R.id.tv_bundling_phone_notice));
    }
}
