/*
 * Runs the work tab's app-list service against a stub home server logged in as a test user, and
 * checks how the replies are split into the model's lists. The model reports each result message
 * into results. fetch clears that list, starts the authorised or the anonymous request and returns
 * the first message, which is empty on success and an error text otherwise. Within one test the
 * model's WorkAppInfo is shared across fetches, so each call works on the lists the previous call
 * left.
 */
package com.renrirex.iplat4mandroid.core.uitls.ei.service;

import android.content.pm.PackageInfo;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.model.impl.WorkAppModelImpl;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work tab's app lists from MA0000, split into my / more / group lists. */
@RunWith(RobolectricTestRunner.class)
public class AppListServiceTest {
    private MbsServer server;
    /**
     * Messages delivered by the model in arrival order; only the first one is read.
     */
    private final List<String> results = new ArrayList<>();
    private WorkAppModelImpl model;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        model = new WorkAppModelImpl(results::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String fetch(boolean authorised) throws Exception {
        // Cleared first, so the wait below cannot end on a message from an earlier fetch.
        results.clear();
        if (authorised) {
            new AppListService(model).getAuthAppList();
        } else {
            new AppListService(model).getUnAuthAppList();
        }
        HomeServer.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void authorisedAppsMergeIntoMyAppsThenGroupsFirstInMoreApps() throws Exception {
        WorkAppInfo info = model.getWorkAppInfo();
        Map<String, Object> cached = new HashMap<>();
        cached.put("appCode", "com.renrirex.mail");
        cached.put("appName", "旧名称");
        // A cached entry with an old name for an app the server also returns; the server row has
        // to replace it, not be added next to it.
        info.getMyAppList().add(cached);

        assertEquals("", fetch(true));
        // the cached app is refreshed from the server's row
        assertEquals(1, info.getMyAppList().size());
        assertEquals("邮件", info.getMyAppList().get(0).get("appName"));
        // one folder row for the sub-group 办公协同 at the head, then zhangsan's other work apps
        List<Map> more = info.getMoreAppList();
        // Six rows in all: the folder row followed by five single apps.
        assertEquals(6, more.size());
        assertEquals("办公协同", more.get(0).get("groupName"));
        // A folder row has a group name and no app code, which is how it is told apart from an app
        // row.
        assertNull(more.get(0).get("appCode"));
        assertEquals("com.renrirex.contacts", more.get(1).get("appCode"));
        // The folder stands for three apps of the office group, which are kept separately in the
        // group map.
        assertEquals(3, info.getSomeGroupSize("office"));
        // 设备点检 (生产管理) is lisi's only
        assertFalse(info.isSomeGroupExist("production"));
        // the refreshed my-app list is cached for the next start
        assertEquals("邮件", MyAppPrefManager.getInstance(RuntimeEnvironment.getApplication()).getMyApps().get(0).get("appName"));
    }

    @Test
    public void outsideStoreListsAppsWithoutLoginAndReportsEmptyAndFailedReplies() throws Exception {
        WorkAppInfo info = model.getWorkAppInfo();
        // An empty cached entry that the anonymous list has to drop.
        info.getMyAppList().add(new HashMap<>());
        // An empty token, so only the anonymous call can succeed and the authorised call below
        // fails.
        UserSession.getUserSession().setUserTokenId("");

        assertEquals("", fetch(false));
        assertTrue(info.getMyAppList().isEmpty());
        // 办公协同 folder (新员工指南), 公告, 电话簿, 服务台; the iOS-only app is left out
        assertEquals(4, info.getMoreAppList().size());
        assertEquals("新员工指南", info.getAppInGroupList().get("office").get(0).get("appName"));

        // The authorised call with the same empty token returns the failure text instead of
        // filling the lists.
        assertEquals("请求应用列表失败!", fetch(true));

        // Removing the unAuth mark from every stored app empties the anonymous list, which
        // produces the empty-list message.
        for (Map<String, Object> app : server.store().table("apps")) {
            app.remove("unAuth");
        }
        assertEquals("应用列表为空!", fetch(false));
    }

    @Test
    public void installCheckAsksThePackageManager() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.renrirex.docs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        assertTrue(PackageHelper.isApkExists(RuntimeEnvironment.getApplication(), "com.renrirex.docs"));
        assertFalse(PackageHelper.isApkExists(RuntimeEnvironment.getApplication(), "com.renrirex.helpdesk"));
        // An empty package name is reported as not installed.
        assertFalse(PackageHelper.isApkExists(RuntimeEnvironment.getApplication(), ""));
    }
}
