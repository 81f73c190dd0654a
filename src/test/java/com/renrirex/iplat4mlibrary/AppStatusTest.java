/*
 * Runs AppStatusPresenterImpl.getAppStatus against the in-process server and captures what the
 * presenter hands to its view. An app in service is reported with method 0 and a recorded visit.
 * An app under maintenance is reported with method 1 and no visit request.
 */
package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The maintenance check before an app opens, with visit counting. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusTest extends LibraryServerTest {
    /**
     * The value -1 means the view was never called. The tests expect 0 for an app that opens and 1
     * for one under maintenance.
     */
    private int callMethod = -1;
    private AppStatus status;

    /**
     * The view stub only records the method and the status, so the asserts can inspect exactly
     * what the presenter delivered.
     */
    private final AppStatusView view = new AppStatusView() {
        @Override
        public void openOrDownloadAPP(int method, AppStatus appStatus) {
            callMethod = method;
            status = appStatus;
        }
    };

    /**
     * getAppStatus answers asynchronously, so the helper pumps the main looper until status is
     * non-null. JUnit creates a new test instance for each test, so status starts out null every
     * time.
     */
    private void check(String appCode) throws Exception {
        AppInfo app = new AppInfo();
        app.setAppCode(appCode);
        app.setProjCode("platmbs");
        new AppStatusPresenterImpl(view).getAppStatus(app);
        idleUntil(() -> status != null);
    }

    @Test
    public void appInServiceOpensAndCountsTheVisit() throws Exception {
        check("com.renrirex.mobileoa");

        assertEquals(0, callMethod);
        assertEquals("未检修", status.getMsg());
        assertEquals("com.renrirex.mobileoa", status.getAppInfo().getAppCode());
        // The visit is sent as its own MA0000.insertVisitedApp request, possibly after the view
        // was already called, so the test waits up to 5000 ms for it before counting stored
        // visits.
        server.awaitRequest("MA0000.insertVisitedApp", 5000);
        assertEquals(1, server.store().findAll("visits", "appCode", "com.renrirex.mobileoa").size());
    }

    @Test
    public void appUnderMaintenanceIsReportedWithoutAVisit() throws Exception {
        check("com.renrirex.expense");

        assertEquals(1, callMethod);
        assertEquals("检修中", status.getMsg());
        // A null lastRequest means the server never received an insertVisitedApp call for the app
        // under maintenance.
        assertNull(server.lastRequest("MA0000.insertVisitedApp"));
    }
}
