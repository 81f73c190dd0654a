/*
 * Covers the work tab, the app store and its edit mode, the outside store, a group folder and the
 * group page, each against a stub server session started fresh for every test. setUp empties the
 * process-wide pref-manager caches and the default shared preferences so apps chosen in one test
 * don't appear in another. tearDown clears the MBS-logged flag and stops the server. Fragments are
 * hosted through WorkPages.show and read through their adapters once data arrives. Periodic
 * refreshes are checked by moving the main looper's clock and waiting for the matching server
 * request.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.WorkPages;
import com.renrirex.iplat4mandroid.core.prefmanager.GroupAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.ui.adapter.ZoneAdapter;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.beans.ZoneBean;
import com.renrirex.iplat4mandroid.view.fragment.GroupFragment;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work tab, the app store and its edit mode, a folder, a group page, the outside store. */
@RunWith(RobolectricTestRunner.class)
public class WorkPagesTest {
    /**
     * Server for the current test; started in setUp and stopped in tearDown.
     */
    private MbsServer server;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        // the pref managers are process singletons: start each test with empty caches
        MyAppPrefManager.getInstance(RuntimeEnvironment.getApplication()).cacheMyApps(new WorkAppInfo());
        GroupAppPrefManager.getInstance(RuntimeEnvironment.getApplication()).cacheGroupApps(new WorkAppInfo());
        // commit() writes synchronously, so the preferences are already empty when the test's
        // first fragment reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // A static flag; reset so the next test does not start out marked as logged in.
        IPlat4MApp.isMBSLogged = false;
        server.stop();
    }

    private static List<ZoneBean> zones(FragmentWork work) throws Exception {
        RecyclerView recycler = work.getView().findViewById(R.id.local_zone_recycler);
        ZoneAdapter adapter = (ZoneAdapter) recycler.getAdapter();
        // Waits until the adapter has zones; the work fragment loads them asynchronously after it
        // is shown.
        HomeServer.idleUntil(() -> !adapter.getData().isEmpty());
        return adapter.getData();
    }

    /** Each cell shows its label under its icon, and a badge only on the app with a count (a wrapper in the icon's place). */
    private static void assertCells(GridView grid, String countedName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i), icon = cell.findViewById(R.id.iv_item);
            TextView label = cell.findViewById(R.id.text_item);
            // getLocationInWindow fills [x, y], so index 1 is the vertical position.
            int[] iconAt = new int[2], labelAt = new int[2];
            icon.getLocationInWindow(iconAt);
            label.getLocationInWindow(labelAt);
            // The label's top must be at or below the icon's bottom. For example, with the icon at
            // y 10 and height 48, the label needs y of at least 58.
            assertTrue(label.getText() + " not under its icon", labelAt[1] >= iconAt[1] + icon.getHeight());
            // Passes when the view under the icon id is something other than an ImageView exactly
            // for the counted app, and an ImageView for every other app.
            assertEquals(label.getText() + " badge", label.getText().equals(countedName), !(icon instanceof ImageView));
        }
    }

    @Test
    public void afterLoginTheMainScreenOpensOnTheWorkTabWithTheUsersAppsByZone() throws Exception {
        AppCompatActivity login = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IPlat4MApp.getApp().enterMainScreen(login);
        // enterMainScreen starts the main screen, and the test reads that Intent from the
        // application's shadow and builds HomeActivity from it.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        // The work tab fragment is hosted in home_container.
        FragmentWork work = (FragmentWork) home.getSupportFragmentManager().findFragmentById(R.id.home_container);

        List<ZoneBean> zones = zones(work);
        // no common apps chosen yet: the sub-group 办公协同 with zhangsan's 3 apps
        assertEquals(1, zones.size());
        assertEquals("办公协同", zones.get(0).GroupName);
        assertEquals(3, zones.get(0).getChildApp().size());
        assertEquals(View.GONE, work.getView().findViewById(R.id.no_app_layout).getVisibility());

        // a pull refreshes and keeps the apps
        server.clearRequests();
        View pull = work.getView().findViewById(R.id.worK_app_refresh);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            // Twelve events on one pointer: i = 0 sends action 0 (ACTION_DOWN), i = 11 sends
            // action 1 (ACTION_UP), and the rest send 2 (ACTION_MOVE). y runs from 100 to 760 in
            // steps of 60, a downward drag of 660 px over 11 ms.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? 0 : i == 11 ? 1 : 2, 100, 100 + 60 * i, 0));
        }
        // The pull must produce a queryByGroup request within 5000 ms.
        assertNotNull(server.awaitRequest("MA0000.queryByGroup", 5000));
        // The data is read only after the refresh indicator stops, so the count reflects the
        // refreshed reply.
        HomeServer.idleUntil(() -> !((RefreshLayout) pull).isRefreshing());
        assertEquals(3, zones(work).get(0).getChildApp().size());
        assertEquals(View.GONE, work.getView().findViewById(R.id.no_app_layout).getVisibility());
        // a long press opens the app's menu
        RecyclerView apps = work.getView().findViewById(R.id.local_zone_recycler);
        ((RecyclerView) apps.getChildAt(0).findViewById(R.id.zone_app_recycler)).getChildAt(0).performLongClick();
        TextView menu = ShadowDialog.getLatestDialog().findViewById(R.id.tv1);
        assertTrue(menu.getText().toString().contains(zones.get(0).getChildApp().get(0).getAppName()));
        // the timed refresh (every 5 minutes by default)
        server.clearRequests();
        // The requests were cleared after the pull, so a queryByGroup request arriving after five
        // simulated minutes comes from the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNotNull(server.awaitRequest("MA0000.queryByGroup", 5000));

        // no app outside the common apps, none chosen: the "choose apps" view instead of the list
        server.store().delete("apps", "groupCode", "office");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // A new fragment instance is needed; the first one already holds its apps.
        FragmentWork empty = WorkPages.show(FragmentWork.newInstance(), null);
        HomeServer.idleUntil(() -> empty.getView().findViewById(R.id.no_app_layout).getVisibility() == View.VISIBLE);
        // With no apps, the refresh layout is hidden as well as the list being replaced.
        assertEquals(View.GONE, empty.getView().findViewById(R.id.worK_app_refresh).getVisibility());
    }

    @Test
    public void storeAddsAnAppAndSavesItThenTheWorkTabShowsItAsCommonApp() throws Exception {
        FragmentWorkAppStore store = WorkPages.show(FragmentWorkAppStore.getInstance(), null);
        RecyclerView zoneRecycler = store.getView().findViewById(R.id.zone_recycler);
        RecyclerView local = store.getView().findViewById(R.id.local_app_recycler);
        ZoneAdapter zoneAdapter = (ZoneAdapter) zoneRecycler.getAdapter();
        // The store fills its zones asynchronously; the test waits before reading them.
        HomeServer.idleUntil(() -> !zoneAdapter.getData().isEmpty());
        assertEquals("其他应用", zoneAdapter.getData().get(0).GroupName);
        assertEquals("com.renrirex.mail", zoneAdapter.getData().get(0).getChildApp().get(0).getAppCode());

        // 服务台 is a native app that is not installed: a download prompt first; cancelled, it stays
        assertEquals(0, local.getAdapter().getItemCount());
        RecyclerView firstZone = zoneRecycler.getChildAt(0).findViewById(R.id.zone_app_recycler);
        // Checks that data index 5 is the helpdesk app before tapping row 5, so the tap hits that
        // app.
        assertEquals("com.renrirex.helpdesk", zoneAdapter.getData().get(0).getChildApp().get(5).getAppCode());
        firstZone.getChildAt(5).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务台应用未安装，是否下载安装?", shadowOf(prompt).getMessage().toString());
        // The negative button cancels the prompt, and my apps stay empty.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, local.getAdapter().getItemCount());
        // tap 邮件 (an H5 app), past the one-second click guard: it moves to my apps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstZone.getChildAt(0).performClick();
        // Runs the posted update so the local list's count is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, local.getAdapter().getItemCount());
        // leaving while editing asks first
        assertTrue(store.onBackPressed());

        store.getView().findViewById(R.id.tv_finish_or_edit).performClick();
        // Tapping finish saves the chosen apps; they are read back through the same pref manager.
        List<Map> saved = MyAppPrefManager.getInstance(RuntimeEnvironment.getApplication()).getMyApps();
        assertEquals("com.renrirex.mail", saved.get(0).get("appCode"));

        // A new work tab now lists the saved common apps first, ahead of the sub-group.
        List<ZoneBean> zones = zones(WorkPages.show(FragmentWork.newInstance(), null));
        assertEquals("常用应用", zones.get(0).GroupName);
        assertEquals("邮件", zones.get(0).getChildApp().get(0).getAppName());
        assertEquals("办公协同", zones.get(1).GroupName);
    }

    @Test
    public void backKeyInTheEditingStoreAsksOnceAndStays() {
        // Opens the store directly in edit mode through its SimpleBackPage value.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
                .putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.WORKAPPSTOREEDIT.getValue());
        SimpleBackActivity activity = Robolectric.buildActivity(SimpleBackActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog count is taken first, so the check below is relative to any dialogs shown at
        // startup.
        int shown = ShadowDialog.getShownDialogs().size();
        // A full press needs both the down and the up event; exactly one new dialog must appear
        // and the page must stay open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storeOffersTheDownloadOfAZoneAppWithoutADeviceType() throws Exception {
        // Removes the device type from the stored helpdesk row; the tap below must still offer the
        // download.
        server.store().find("apps", "appCode", "com.renrirex.helpdesk").remove("appDeviceType");
        FragmentWorkAppStore store = WorkPages.show(FragmentWorkAppStore.getInstance(), null);
        RecyclerView zoneRecycler = store.getView().findViewById(R.id.zone_recycler);
        ZoneAdapter zoneAdapter = (ZoneAdapter) zoneRecycler.getAdapter();
        HomeServer.idleUntil(() -> !zoneAdapter.getData().isEmpty());
        assertEquals("com.renrirex.helpdesk", zoneAdapter.getData().get(0).getChildApp().get(5).getAppCode());

        // past the one-second click guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) zoneRecycler.getChildAt(0).findViewById(R.id.zone_app_recycler)).getChildAt(5).performClick();

        assertEquals("服务台应用未安装，是否下载安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void outsideStoreListsTheAppsThatNeedNoLoginAndOpensAnH5App() throws Exception {
        // The session token is emptied before the outside store opens.
        UserSession.getUserSession().setUserTokenId("");
        FragmentAppStoreOutside outside = WorkPages.show(new FragmentAppStoreOutside(), null);
        GridView grid = outside.getView().findViewById(R.id.otherGridView);
        // The adapter is set once the app list arrives.
        HomeServer.idleUntil(() -> grid.getAdapter() != null);

        // the 办公协同 folder, then 公告, 电话簿, 服务台
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the notice app; performItemClick takes the view, the position and the id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        HtmlBean bean = (HtmlBean) next.getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        // The app address is built on the stub server's host.
        assertEquals(server.host() + "/h5/work/index.html?app=notice", bean.getAppAddress());

        // the folder opens its group page, which shows the group's apps
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleBackPage.APPLISTINGROUP.getValue(), page.getIntExtra("BUNDLE_KEY_PAGE", 0));
        // The group code and name arrive as a string list under BUNDLE_KEY_ARGS, inside the bundle
        // extra that has the same key.
        assertEquals(Arrays.asList("office", "办公协同"), page.getBundleExtra("BUNDLE_KEY_ARGS").getStringArrayList("BUNDLE_KEY_ARGS"));
        // Shows the folder with exactly the arguments the outside store sent; its grid holds one
        // app.
        FragmentWorkGroup folder = WorkPages.show(new FragmentWorkGroup(), page.getBundleExtra("BUNDLE_KEY_ARGS"));
        assertEquals(1, ((GridView) folder.getView().findViewById(R.id.userGridView)).getAdapter().getCount());
    }

    @Test
    public void outsideStoreRefreshesTheAppsThatNeedNoLoginEachPeriod() throws Exception {
        UserSession.getUserSession().setUserTokenId("");
        WorkPages.show(new FragmentAppStoreOutside(), null);
        // Clearing after the first request on open means only the timed refresh can satisfy the
        // next wait.
        assertNotNull(server.awaitRequest("MA0000.queryUnAuthApp", 5000));
        server.clearRequests();
        // the default refresh period is five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNotNull(server.awaitRequest("MA0000.queryUnAuthApp", 5000));
        // The timed refresh must not record any request under the MA0000.query key.
        assertEquals(0, server.requests("MA0000.query").size());
    }

    @Test
    public void folderShowsTheCachedAppsOfItsGroup() throws Exception {
        // the store's refresh caches the apps of each group; 审批 has a count of its own
        server.store().find("apps", "appCode", "com.renrirex.approval").put("appCount", "4");
        FragmentWorkAppStore store = WorkPages.show(FragmentWorkAppStore.getInstance(), null);
        ZoneAdapter zones = (ZoneAdapter) ((RecyclerView) store.getView().findViewById(R.id.zone_recycler)).getAdapter();
        HomeServer.idleUntil(() -> !zones.getData().isEmpty());
        // an app of the group added on the server since: the folder's own refresh shows it
        Map<String, Object> added = new HashMap<>(server.store().find("apps", "appCode", "com.renrirex.docs"));
        added.put("appCode", "com.renrirex.added");
        server.store().insert("apps", added);
        Bundle args = new Bundle();
        args.putStringArrayList("BUNDLE_KEY_ARGS", new ArrayList<>(Arrays.asList("office", "办公协同")));
        FragmentWorkGroup folder = WorkPages.show(new FragmentWorkGroup(), args);

        GridView grid = folder.getView().findViewById(R.id.userGridView);
        // Four apps means the folder shows the cached apps plus the one added on the server.
        HomeServer.idleUntil(() -> grid.getAdapter().getCount() == 4);
        assertCells(grid, "审批");
    }

    @Test
    public void groupPageListsItsAppsAndOpensOne() throws Exception {
        ArrayList<ChannelItem> items = new ArrayList<>();
        for (String code : new String[]{"com.renrirex.mail", "com.renrirex.contacts", "com.renrirex.notice"}) {
            ChannelItem item = new ChannelItem();
            item.setAppCode(code);
            // The name is the text after the last dot of the code, such as "notice".
            item.setAppName(code.substring(code.lastIndexOf('.') + 1));
            item.setName(item.getAppName());
            item.setAppDeviceType("H5");
            item.setAppVersionPack(server.host() + "/h5/work/index.html?app=" + item.getAppName());
            items.add(item);
        }
        // Only the mail item has a count, so only its cell should show a badge.
        items.get(0).setAppCount("2");
        Bundle args = new Bundle();
        args.putSerializable("userChannelList", items);
        GroupFragment group = WorkPages.show(new GroupFragment(), args);
        GridView grid = group.getView().findViewById(R.id.userGridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertCells(grid, "mail");

        // getView builds a fresh row for position 2 and clicks it; the HtmlActivity start is read
        // from the application's shadow.
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HtmlBean bean = (HtmlBean) next.getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        assertEquals("com.renrirex.notice", bean.getAppCode());
    }
}
