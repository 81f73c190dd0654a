/*
 * Starts each legacy screen directly and checks one behaviour on it: drag sorting of installed
 * apps, opening an installed native app from a group, the function menu, the web view wrapper, the
 * grid and form demos, exit, the package-added receiver and the EI service holder. Most tests
 * first seed the static ExitApplication lists, since these screens read their apps from them.
 * tearDown clears the static EiService holders, the app lists and the sorting list, so no state
 * carries over to the next test.
 */
package com.renrirex.iplat4mandroid.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.broadcastreceiver.InstalledAppReceiver;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGrid;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;
import com.renrirex.iplat4mandroid.ui.view.demo.EFGridSortActivity;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.widget.DragGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The oldest screens, each started directly (nothing current routes to them). */
@RunWith(RobolectricTestRunner.class)
public class OldestScreensTest {

    /**
     * The sorting list is cleared on its own, in addition to clearAllAppList.
     */
    @After
    public void tearDown() {
        EiService.setEiService(null); // the service's static holder outlives the test otherwise
        EiService.setBoundService(null);
        ExitApplication.clearAllAppList();
        ExitApplication.getAppSortingList().clear();
    }

    /**
     * Builds a minimal app map with a code, a name, a fixed appDeviceType and a version, the keys
     * these screens read.
     */
    private static Map<String, Object> app(String code, String name) {
        Map<String, Object> app = new HashMap<String, Object>();
        app.put("appCode", code);
        app.put("appName", name);
        app.put("appDeviceType", "3");
        app.put("versionExternalNo", "1");
        return app;
    }

    /** Three installed apps give three cells; dragging the first onto the second and OK reorders the installed list. */
    @Test
    public void dragSortReordersTheInstalledApps() {
        // Added in the order a, b, c, the order the sort below is checked against.
        ExitApplication.addInstalledApp(app("a", "甲"));
        ExitApplication.addInstalledApp(app("b", "乙"));
        ExitApplication.addInstalledApp(app("c", "丙"));
        AppSortingActivity activity = Robolectric.setupActivity(AppSortingActivity.class);
        DragGridView grid = activity.findViewById(R.id.dragGridView);
        assertEquals(3, grid.getAdapter().getCount());

        // The long press starts the drag on the first cell; the passed view is only a placeholder.
        grid.getOnItemLongClickListener().onItemLongClick(grid, new LinearLayout(activity), 0, 0);
        // Dropping on position 1 swaps a and b, and at first only the sorting list changes.
        grid.drop(1);
        assertEquals("b", ExitApplication.getAppSortingList().get(0).get("appCode"));
        // OK copies the sorted order into the installed list and empties the sorting list.
        activity.findViewById(R.id.app_sorting_bottom_btn_ok).performClick();

        assertEquals("b", ExitApplication.getInstalledAppList().get(0).get("appCode"));
        assertEquals("a", ExitApplication.getInstalledAppList().get(1).get("appCode"));
        assertTrue(ExitApplication.getAppSortingList().isEmpty());
    }

    /** A tap on a native app of a group that is installed on the device opens that app. */
    @Test
    public void installedAppInGroupOpens() throws Exception {
        Map<String, Object> app = app("com.example.x", "X");
        // A package address is set, like the one a native app would carry.
        app.put("appVersionPack", "http://localhost/x.apk");
        ExitApplication.addAppInGroup("g", app);
        ComponentName main = new ComponentName("com.example.x", "com.example.x.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With the activity registered under a MAIN/LAUNCHER filter, the package manager reports
        // com.example.x as installed and launchable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        AppInGroupActivity activity = Robolectric.buildActivity(AppInGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppInGroupActivity.class).putExtra("groupCode", "g"))
                .setup().get();
        GridView grid = (GridView) ((ViewFlipper) activity.findViewById(R.id.appingroup_appviews)).getChildAt(0);
        grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        // The started intent must name exactly the registered launcher activity.
        assertEquals(main, next.getComponent());
    }

    /** The first function opens the server settings. */
    @Test
    public void functionMenuOpensServerSettings() {
        FuncListActivity activity = Robolectric.setupActivity(FuncListActivity.class);
        ListView list = activity.findViewById(R.id.funcListView);
        // Position 0 is the first function in the list.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceConfigActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The stored URL is loaded into the wrapped web view. */
    @Test
    public void webViewLoadsTheStoredUrl() {
        // WebViewActivity reads its address from the URL key of the URL preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("URL", 0).edit()
                .putString("URL", "http://localhost/page.html").commit();
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        LinearLayout content = activity.findViewById(R.id.content_web_view);
        // The web view is the first child of the last child of content, so it is fetched by
        // position.
        WebView web = (WebView) ((LinearLayout) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals("http://localhost/page.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The sort demo binds its three-row block to the grid. */
    @Test
    public void efGridShowsTheBlockRows() {
        EFGridSortActivity activity = Robolectric.setupActivity(EFGridSortActivity.class);
        EFGrid grid = activity.findViewById(R.id.efgrid);
        // adapter is read as a field because the demo fills it directly.
        assertEquals(3, grid.adapter.getCount());
        assertEquals("开始活动1", ((Map) grid.adapter.getItem(0)).get("activitycName"));
    }

    /** Demos: the edit demo fills its form from the fixed row; the add demo appends that row to the block it is given. */
    @Test
    public void formDemosFillTheFormAndTheBlock() {
        com.renrirex.iplat4mandroid.ui.view.demo.EFFormEditDemo edit =
                Robolectric.setupActivity(com.renrirex.iplat4mandroid.ui.view.demo.EFFormEditDemo.class);
        android.widget.TextView name = edit.findViewById(R.id.efform1).findViewWithTag("activitycName");
        assertEquals("斑点豆娘", name.getText().toString());
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.efform1).findViewWithTag("activityEnable")).isChecked());

        // An EiInfo with an empty bpm block is passed in; the demo appends its row to this block.
        com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo info = new com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo();
        info.addBlock("bpm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.renrirex.iplat4mandroid.ui.view.demo.EFFormAddDemo.class).putExtra("EiInfo", info);
        com.renrirex.iplat4mandroid.ui.view.demo.EFFormAddDemo add = Robolectric.buildActivity(
                com.renrirex.iplat4mandroid.ui.view.demo.EFFormAddDemo.class, intent).setup().get();
        // The result is read back from the activity's own intent extras, where the EiInfo was
        // passed.
        com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo shown = (com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo)
                add.getIntent().getExtras().getSerializable("EiInfo");
        // Row 0 holds the appended row, since the block started out empty.
        assertEquals("李明", shown.getBlock("bpm").getCellStr(0, "activitycName"));
    }

    /** Exit finishes every registered activity (the process exit that follows is refused here). */
    @Test
    public void exitFinishesTheRegisteredActivities() {
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        // Both activities are registered so that exit() has two to finish.
        ExitApplication exit = ExitApplication.getInstance(first);
        exit.addActivity(first);
        exit.addActivity(second);
        // The previous manager is restored in finally, so the override does not outlive this test.
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, turning the process exit into a SecurityException that the catch below
        // absorbs; checkPermission allows every other check, so restoring the manager still works.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            exit.exit();
        } catch (SecurityException expected) {
            // exit() ends the process after finishing the activities
        } finally {
            System.setSecurityManager(previous);
        }
        // Finishing took place before the refused exit, so both flags are already set.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    /** An installed package that is in the new-apps list moves to the installed list. */
    @Test
    public void packageAddedMovesTheAppToInstalled() {
        // The app starts in the new-apps list only.
        ExitApplication.addNewApp(app("com.example.x", "X"));
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is called directly; the package: URI carries the package name, which
        // matches the appCode of the new app.
        new InstalledAppReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.x")));
        // Exactly one app moved, and it is the one whose code matched.
        assertEquals(1, ExitApplication.getInstalledAppList().size());
        assertEquals("com.example.x", ExitApplication.getInstalledAppList().get(0).get("appCode"));
    }

    /** The EI service holds itself statically with an agent. */
    @Test
    public void eiServiceHoldsItsAgent() {
        // create() runs the service's onCreate, after which the static getter returns the
        // instance.
        Robolectric.buildService(EiService.class).create();
        assertNotNull(EiService.getEiService());
        assertNotNull(EiService.getEiService().getAgent());
    }
}
