/*
 * Runs the legacy portal, app-group and password screens against an MbsServer, checking both what
 * they show and which requests reach the server. setUp starts the server for one user, sets the
 * session password, creates EiService, points its HTTP agent at the server's AgentService with the
 * session token, and stores the server host as the current service URL, all before any screen
 * sends a request. Tests seed server rows with downloaded(), enter the logged-in state with
 * signIn(), and then wait with server.awaitRequest and HomeServer.idleUntil, because requests and
 * their replies are asynchronous. tearDown clears the static service holders, the login flag and
 * the app lists, so none of them leak into the next test.
 */
package com.renrirex.iplat4mandroid.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.view.function.UpdatePwdActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The old portal screens against the server replacement, started directly. */
@RunWith(RobolectricTestRunner.class)
public class OldPortalServerTest {

    /**
     * Started fresh in setUp; the tests also read and edit its store directly.
     */
    private MbsServer server;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        // The password screen checks the old password against this value, so zs123456 is the
        // correct old password in the tests below.
        UserSession.getUserSession().setPassWord("zs123456");
        // Creating the service fills the static holders that the next two lines read.
        Robolectric.buildService(EiService.class).create();
        // Every EI call then goes to the server's AgentService endpoint.
        EiService.getBoundService().getAgent().httpAgent.setAgentService(server.host() + "/iPlatMBS/AgentService");
        EiService.getBoundService().getAgent().httpAgent.setUsertokenid(UserSession.getUserSession().getUserTokenId());
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_SERVICE_CONFIG", 0).edit()
                .putString("URL", server.host().replace("http://", "")).commit();
    }

    @After
    public void tearDown() {
        EiService.setEiService(null); // the service's static holder outlives the test otherwise
        EiService.setBoundService(null);
        IPlat4MApp.clearLoginFlag();
        ExitApplication.clearAllAppList();
        server.stop();
    }

    /** Signs in as the app's login does once the server accepts the user: it enters the main screen. */
    private static void signIn() {
        // enterMainScreen needs an activity to start from; a bare AppCompatActivity is enough.
        IPlat4MApp.getApp().enterMainScreen(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the main screen, not opened here
    }

    /**
     * Adds a downloads row that links the app code to zhangsan; the installed-grid test relies on
     * these rows as the user's installed apps.
     */
    private void downloaded(String appCode) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("appCode", appCode);
        row.put("userId", "zhangsan");
        server.store().insert("downloads", row);
    }

    /** Logged in, the HTML apps the user installed make the installed grid; a tap on an HTML app checks its status and opens it. */
    @Test
    public void installedGridListsTheUsersInstalledApps() throws Exception {
        // Two rows here, hence the count of 2 checked in both the grid and the installed list
        // below.
        downloaded("com.renrirex.mobileoa");
        downloaded("com.renrirex.elearning");
        signIn();
        final PortalActivity activity = Robolectric.setupActivity(PortalActivity.class);
        // Waits for the portal's query first, so the idle loop below has a reply to process.
        server.awaitRequest("MA0000.query", 5000);
        HomeServer.idleUntil(() -> ((ViewFlipper) activity.findViewById(R.id.appviews)).getChildCount() > 0);
        // The flipper's first child is the first page of the grid.
        GridView grid = (GridView) ((ViewFlipper) activity.findViewById(R.id.appviews)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, ExitApplication.getInstalledAppList().size());
        // Only index 1, the y coordinate, is compared: each bar's bottom edge must lie at or above
        // the first cell's top.
        int[] cellAt = new int[2], barAt = new int[2];
        grid.getChildAt(0).getLocationInWindow(cellAt);
        for (int bar : new int[] {R.id.portalview_rl_login, R.id.portalview_rl_refresh}) { // the first row is not covered
            activity.findViewById(bar).getLocationInWindow(barAt);
            assertTrue(cellAt[1] >= barAt[1] + activity.findViewById(bar).getHeight());
        }

        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        // The cell's tag carries the app map whose appName the opened page must receive.
        grid.getOnItemClickListener().onItemClick(grid, cell, 0, 0);
        // Status 1 is the success reply, the same value the password tests check.
        assertEquals(1, server.awaitRequest("MPAM10.getAppStatus", 5000).replyEiInfo().getStatus());
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        HomeServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.renrirex.iplat4mandroid.ui.activity.HtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Map) cell.getTag()).get("appName"), next.getStringExtra("WebAppName"));

        IPlat4MApp.clearLoginFlag(); // what 退出 ends in: the visitor portal again
        // Clearing the recorded requests makes the next awaitRequest match the visitor portal's
        // own request rather than an earlier one.
        server.clearRequests();
        PortalActivity visitor = Robolectric.setupActivity(PortalActivity.class);
        assertNotNull(server.awaitRequest("MA0000.queryUnAuthApp", 5000));
        assertEquals("登录", ((android.widget.TextView) visitor.findViewById(R.id.tv_login_installedapp)).getText().toString());
    }

    /** The old password checks locally, then the server takes the new one. */
    @Test
    public void passwordChangeReachesTheServer() throws Exception {
        UpdatePwdActivity activity = Robolectric.setupActivity(UpdatePwdActivity.class);
        ((EditText) activity.findViewById(R.id.updatepwd_edit_oldpwd)).setText("zs123456");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_newpwd)).setText("new654321");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_confirmnewpwd)).setText("new654321");
        activity.findViewById(R.id.updatepwd_btn_confirm).performClick();

        Call call = server.awaitRequest("MP50.resetPassword", 5000);
        // A success reply alone is not enough; the next line checks that the store now holds the
        // new password.
        assertEquals(1, call.replyEiInfo().getStatus());
        assertEquals("new654321", server.store().find("users", "userId", "zhangsan").get("password"));
        EditText oldPwd = activity.findViewById(R.id.updatepwd_edit_oldpwd);
        HomeServer.idleUntil(() -> oldPwd.length() == 0); // the reply has reached the screen
        // The session takes the new password only after the screen has handled the reply.
        assertEquals("new654321", UserSession.getUserSession().getPassWord());
    }

    /** A change the server refuses leaves the session's password as it was. */
    @Test
    public void refusedPasswordChangeKeepsTheSessionPassword() throws Exception {
        // The stored password now differs, so the server refuses the change while the local check
        // still passes against the session's zs123456.
        server.store().find("users", "userId", "zhangsan").put("password", "changedElsewhere");
        UpdatePwdActivity activity = Robolectric.setupActivity(UpdatePwdActivity.class);
        EditText oldPwd = activity.findViewById(R.id.updatepwd_edit_oldpwd);
        oldPwd.setText("zs123456");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_newpwd)).setText("new654321");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_confirmnewpwd)).setText("new654321");
        activity.findViewById(R.id.updatepwd_btn_confirm).performClick();

        // Any status other than 1 counts as refused.
        assertTrue(server.awaitRequest("MP50.resetPassword", 5000).replyEiInfo().getStatus() != 1);
        HomeServer.idleUntil(() -> oldPwd.length() == 0);
        assertEquals("zs123456", UserSession.getUserSession().getPassWord());
    }

    /** Rule: a wrong old password never reaches the server. */
    @Test
    public void wrongOldPasswordStaysLocal() throws Exception {
        UpdatePwdActivity activity = Robolectric.setupActivity(UpdatePwdActivity.class);
        ((EditText) activity.findViewById(R.id.updatepwd_edit_oldpwd)).setText("wrong");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_newpwd)).setText("new654321");
        ((EditText) activity.findViewById(R.id.updatepwd_edit_confirmnewpwd)).setText("new654321");
        activity.findViewById(R.id.updatepwd_btn_confirm).performClick();
        // No request arrives within the short 500 ms wait, so the wrong old password stopped the
        // change on the device.
        assertEquals(null, server.awaitRequest("MP50.resetPassword", 500));
        assertEquals("zs123456", server.store().find("users", "userId", "zhangsan").get("password"));
    }

    /** Every cell shows an image: a folder its folder icon, an H5 app the user has not installed its icon under the download arrow. */
    private void assertCellImages(GridView grid) {
        // Walks every cell the adapter holds, not only those laid out on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            Map app = (Map) cell.getTag();
            android.graphics.drawable.Drawable image = cell.findViewById(R.id.grid_item_image).getBackground();
            assertNotNull(app.get("appName") + " has no image", image);
            // An appDeviceType starting with H and an installStatus other than "1" marks an H5 app
            // the user lacks; its image must then be a LayerDrawable of exactly three layers.
            if (String.valueOf(app.get("appDeviceType")).startsWith("H") && !"1".equals(app.get("installStatus"))) {
                assertEquals(3, ((android.graphics.drawable.LayerDrawable) image).getNumberOfLayers());
            }
        }
    }

    /** Taps the cell of an uninstalled H5 app and confirms the install offer; returns the download request. */
    private Call install(GridView grid) throws Exception {
        // Takes the first cell whose type starts with H, and asserts that the install offer
        // appears for it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            Map app = (Map) cell.getTag();
            if (String.valueOf(app.get("appDeviceType")).startsWith("H")) {
                grid.getOnItemClickListener().onItemClick(grid, cell, i, 0);
                AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("应用未安装，是否下载安装?", String.valueOf(shadowOf(offer).getMessage()));
                // Cleared before confirming, so lastRequest can only return this download.
                server.clearRequests();
                offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                HomeServer.idleUntil(() -> server.lastRequest("MA0000.downloadApp") != null);
                Call call = server.lastRequest("MA0000.downloadApp");
                // The request must name the tapped app, read from the cell's tag.
                assertEquals(app.get("appCode"), call.attr("parameter_appcode"));
                return call;
            }
        }
        // Reached only when no cell of H type exists in the grid.
        throw new AssertionError("no uninstalled H5 app");
    }

    /** Refreshed twice, the new apps show one folder per group; a folder opens its group with each app once; H5 apps install. */
    @Test
    public void newAppsGridShowsFoldersThatOpenTheirGroup() throws Exception {
        signIn();
        final NewAppPortalActivity activity = Robolectric.setupActivity(NewAppPortalActivity.class);
        // Each round clears the requests, waits for the query, then waits for the last shown
        // dialog to close before refreshing again.
        for (int i = 0; i < 2; i++) {
            server.clearRequests();
            activity.findViewById(R.id.tv_refresh_newapp).performClick();
            server.awaitRequest("MA0000.query", 5000);
            HomeServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        GridView grid = (GridView) ((ViewFlipper) activity.findViewById(R.id.appviews_newapp)).getChildAt(0);
        // The first page holds at most nine cells, so with more new apps it shows nine.
        assertEquals(Math.min(9, ExitApplication.getNewAppList().size()), grid.getAdapter().getCount());
        assertCellImages(grid);
        int[] gridAt = new int[2], buttonAt = new int[2];
        grid.getLocationInWindow(gridAt);
        android.view.View refresh = activity.findViewById(R.id.tv_refresh_newapp); // under the 刷新 button
        refresh.getLocationInWindow(buttonAt);
        assertTrue("the grid lies under 刷新", gridAt[1] >= buttonAt[1] + refresh.getHeight());
        // Installs from the main grid before the folder is opened, and expects success.
        assertEquals(1, install(grid).replyEiInfo().getStatus());
        android.view.View cell = null;
        Map folder = null;
        // Scans cells from the first until one's tag has appDeviceType G, a folder.
        for (int i = 0; folder == null || !"G".equals(folder.get("appDeviceType")); i++) {
            cell = grid.getAdapter().getView(i, null, grid);
            folder = (Map) cell.getTag();
        }

        grid.getOnItemClickListener().onItemClick(grid, cell, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInGroupActivity.class.getName(), next.getComponent().getClassName());
        // The group code travels in the intent and must match the folder's own code.
        String groupCode = next.getStringExtra("groupCode");
        assertEquals(folder.get("groupCode"), groupCode);

        AppInGroupActivity group = Robolectric.buildActivity(AppInGroupActivity.class, next).setup().get();
        GridView groupGrid = (GridView) ((ViewFlipper) group.findViewById(R.id.appingroup_appviews)).getChildAt(0);
        // Codes are collected in a set so an app listed twice counts once, matching the rule that
        // each app shows once.
        Set<Object> codes = new HashSet<Object>();
        for (Map app : ExitApplication.getAppGroupList().get(groupCode)) {
            codes.add(app.get("appCode"));
        }
        assertEquals(codes.size(), groupGrid.getAdapter().getCount());
        assertCellImages(groupGrid);
        // The group grid must offer the same install as the main grid.
        install(groupGrid);
    }
}
