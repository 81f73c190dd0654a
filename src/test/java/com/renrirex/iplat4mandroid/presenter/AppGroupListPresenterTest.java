/*
 * Drives the service-tab group presenter against the stub server with a logged-in test user.
 * Loading from an empty cache shows nothing. A refresh delivers one list of rows to shown. A
 * second presenter, built without a WorkAppInfo and with the server stopped, then shows the same
 * four rows.
 */
package com.renrirex.iplat4mandroid.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.impl.AppGroupListPresenterImpl;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** App groups of the service tab: sub-groups first as one row each, single apps after; cached for the next start. */
@RunWith(RobolectricTestRunner.class)
public class AppGroupListPresenterTest extends LibraryServerTest {
    /**
     * Every list the presenter displays, in order: index 0 comes from the server, index 1 from the
     * cache.
     */
    private final List<List<AppInfo>> shown = new ArrayList<>();

    @Before
    public void logIn() {
        UserSession.getUserSession().setUserId("lisi");
        // A token issued in the stub server's store, so the refresh is authorised.
        UserSession.getUserSession().setUserTokenId(Sessions.issue(server.store(), "lisi", "test-device"));
    }

    @Test
    public void groupsThenAppsFromServerThenFromCache() throws Exception {
        WorkAppInfo info = new WorkAppInfo();
        AppGroupListPresenter presenter = new AppGroupListPresenterImpl(shown::add, "baowuservice", info);
        // Before any refresh the cache is empty, so nothing is shown.
        presenter.loadAppCroupListFromCache();
        assertEquals(0, shown.size());

        presenter.refreshAppGroupList();
        idleUntil(() -> !shown.isEmpty());
        List<AppInfo> rows = shown.get(0);
        // lisi: sub-groups hr and finance (one row each, last seen first), then the two service apps
        assertEquals(4, rows.size());
        // A group row has no app code and carries the group name instead.
        assertNull(rows.get(0).getAppCode());
        assertEquals("人事服务", rows.get(0).getGroupName());
        assertEquals("财务服务", rows.get(1).getGroupName());
        assertEquals("com.renrirex.mobileoa", rows.get(2).getAppCode());
        // lisi may not use 请假申请: only 工资查询 in hr
        ArrayList<ChannelItem> hr = presenter.listMapInGroupToChannelList(info.getAppInGroupList().get("hr"));
        assertEquals(1, hr.size());
        assertEquals("工资查询", hr.get(0).getName());

        // Stopping the server proves that the second load reads only the cache.
        server.stop();
        new AppGroupListPresenterImpl(shown::add, "baowuservice").loadAppCroupListFromCache();
        assertEquals(2, shown.size());
        assertEquals(4, shown.get(1).size());
    }
}
