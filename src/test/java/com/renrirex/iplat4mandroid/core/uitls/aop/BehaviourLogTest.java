/*
 * Exercises the behaviour log end to end: lines are appended to files in the crash folder, read
 * back in batches by LogUpload, packed into an EiInfo and sent to the stub server. Every test
 * starts with an emptied crash folder. The aspects are driven through proxy join points rather
 * than woven calls. The server field and idleUntil come from LibraryServerTest, and the upload
 * reply lands in uploaded through a callback named by string.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.renrirex.iplat4mandroid.application.TimeCaculateActivityLifecycleCallbacks;
import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.core.uitls.LogUpload;
import com.renrirex.iplat4mandroid.core.uitls.aop.aspect.AppJumpAspect;
import com.renrirex.iplat4mandroid.core.uitls.aop.aspect.FavourAppspect;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.stubserver.Sessions;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/** Behaviour and usage-time log lines in the crash folder, and their upload (platmbs/ML07.insert). */
@RunWith(RobolectricTestRunner.class)
public class BehaviourLogTest extends LibraryServerTest {
    /**
     * Reply of the upload call. The helper calls uploaded by name, and the test polls until this
     * field is no longer null.
     */
    private EiInfo uploaded;

    @Before
    public void clearCrashFolder() {
        // listFiles gives null when the folder does not exist, and the loop condition then skips
        // the deletion.
        File[] files = crashDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private static File crashDir() {
        // Built from the external storage root on every call, so it follows whatever root
        // Robolectric gives the test.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/crash");
    }

    /** A join point whose method takes args and returns result. */
    private static ProceedingJoinPoint joinPoint(final Object result, final Object... args) {
        // The dynamic proxy answers only getArgs and proceed; every other method, toString
        // included, returns null.
        return (ProceedingJoinPoint) Proxy.newProxyInstance(BehaviourLogTest.class.getClassLoader(),
                new Class[]{ProceedingJoinPoint.class}, (proxy, method, a) ->
                        "getArgs".equals(method.getName()) ? args : "proceed".equals(method.getName()) ? result : null);
    }

    @Test
    public void usageTimeIsLoggedWhenTheAppLeavesTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The callbacks are called directly instead of being registered, so only the start and
        // stop below count.
        TimeCaculateActivityLifecycleCallbacks callbacks = new TimeCaculateActivityLifecycleCallbacks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        callbacks.onActivityStarted(activity);
        // Lets some time pass between start and stop, so there is a duration to log.
        Thread.sleep(5);
        // no running task of this app on top: the app went to the background
        callbacks.onActivityStopped(activity);
        List logs = LogUpload.getLogList(20);
        assertEquals(1, logs.size());
        assertEquals("4.1", ((com.renrirex.iplat4mandroid.view.beans.LogBeans) logs.get(0)).getSceneNo());
        assertTrue(((com.renrirex.iplat4mandroid.view.beans.LogBeans) logs.get(0)).getSceneInfo().contains(app.getPackageName()));
    }

    @Test
    public void appJumpWritesOneLineAndFavourAppPassesTheResultOn() throws Throwable {
        AppInfo info = new AppInfo();
        info.setAppCode("mobileoa");
        info.setAppName("移动办公");
        info.setAppDeviceType("H5");
        // The jump aspect must hand back what proceed returned and log one line built from the
        // AppInfo passed as the second argument; the H5 device type decides the log content.
        assertEquals("opened", new AppJumpAspect().weaveJoinPoint(joinPoint("opened", "x", info)));
        // The favourite aspect also passes its result on, but writes no line, so the list below
        // holds only the jump entry.
        assertEquals("kept", new FavourAppspect().weaveJoinPoint(joinPoint("kept", new WorkAppInfo())));
        List logs = LogUpload.getLogList(20);
        assertEquals(1, logs.size());
        com.renrirex.iplat4mandroid.view.beans.LogBeans line = (com.renrirex.iplat4mandroid.view.beans.LogBeans) logs.get(0);
        assertEquals("1.1", line.getSceneNo());
        assertEquals("H5应用", line.getLogContent());
        assertTrue(line.getSceneInfo().contains("mobileoa"));
    }

    /** Lines beyond the twenty taken are written back and come with the next batch. */
    @Test
    public void linesBeyondTwentyComeWithTheNextBatch() throws Exception {
        // Writing 23 lines makes the batches split as 20 and then 3; with twenty lines or fewer,
        // the write-back path would never run.
        for (int i = 0; i < 23; i++) {
            CrashHandler.getInstance().writeFile("\r\n{\"sceneNo\":\"" + i + "\",\"logType\":\"behaviour\"}\n");
        }
        assertEquals(20, LogUpload.getLogList(20).size());
        assertEquals(3, LogUpload.getLogList(20).size());
    }

    @Test
    public void storedLinesAreUploadedAndTheServerKeepsThem() throws Exception {
        CrashHandler.getInstance().writeFile("\r\n{\"sceneNo\":\"1.1\",\"logDesc\":\"移动办公\",\"logType\":\"behaviour\"}\n");
        CrashHandler.getInstance().writeFile("\r\n{\"sceneNo\":\"4.1\",\"logDesc\":\"时长\",\"logType\":\"behaviour\"}\n");
        UserSession session = UserSession.getUserSession();
        session.setUserId("zhangsan");
        // Issues a real token in the stub server's store for the session user before the logs are
        // packed.
        String token = Sessions.issue(server.store(), "zhangsan", "device-1");
        session.setUserTokenId(token);

        // Packing turns each stored line into one row of the result block, so two lines give two
        // rows.
        EiInfo logs = LogUpload.getLogsEiInfo(RuntimeEnvironment.getApplication());
        assertEquals(2, logs.getBlock("result").getRowCount());
        // an expired token is refused and nothing is kept
        Sessions.expire(server.store(), token);
        // The helper calls back the method named uploaded on this test, which is how the poll
        // below sees the reply.
        IPlat4MBoundHelper.getInstance().callService(logs, this, "uploaded");
        idleUntil(() -> uploaded != null);
        assertEquals(-3, uploaded.getStatus());
        assertEquals(0, server.store().rows("behaviourLogs").size());

        // Cleared so that the poll waits for the second reply instead of ending on the first one.
        uploaded = null;
        // Only the token parameter of the same packed EiInfo is replaced; the rows are sent again
        // unchanged.
        logs.set("parameter_usertokenid", Sessions.issue(server.store(), "zhangsan", "device-1"));
        IPlat4MBoundHelper.getInstance().callService(logs, this, "uploaded");
        idleUntil(() -> uploaded != null);

        assertEquals(1, uploaded.getStatus());
        List<Map<String, Object>> stored = server.store().rows("behaviourLogs");
        assertEquals(2, stored.size());
        assertEquals("zhangsan", stored.get(0).get("userId"));
        // Rows are stored in upload order, so the second row is the usage-time line.
        assertEquals("behaviour", stored.get(1).get("logType"));
        assertEquals("时长", stored.get(1).get("logDesc"));
        // the lines were consumed by the upload
        assertEquals(0, LogUpload.getLogList(20).size());
    }

    /**
     * Callback target looked up by name, so it must stay public and keep this signature.
     */
    public void uploaded(EiInfo reply) {
        uploaded = reply;
    }
}
