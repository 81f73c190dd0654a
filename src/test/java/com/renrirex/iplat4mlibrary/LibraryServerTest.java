package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** Test support: the server replacement started in-process for each test, and the library pointed at it as the app does. */
public abstract class LibraryServerTest {
    protected MbsServer server;

    @Before
    public void startServer() {
        server = start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** IPlat4MApp.onCreate's bootstrap (install, setIPlat4MCode, setHostAddress) against a fresh server; the shared agent is rebuilt. */
    public static MbsServer start() {
        // the device is on Wi-Fi (the shadow's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        MbsServer server = MbsServer.start();
        IPlat4MHelper.install(RuntimeEnvironment.getApplication());
        IPlat4MHelper.setIPlat4MCode("com.renrirex.iplat4mandroid");
        IPlat4MHelper.setHostAddress(server.host());
        IPlat4MHelper.getIPlat4MHelper().start();
        return server;
    }

    /** Idles the main looper until the condition holds (replies come from a worker thread, then a main-thread Handler). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
