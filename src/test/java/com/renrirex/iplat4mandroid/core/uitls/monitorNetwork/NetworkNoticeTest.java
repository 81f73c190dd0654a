/*
 * Checks the toasts and the dialog the app shows about connectivity, with the network state set
 * through Robolectric's ConnectivityManager shadow. A failed reply with no network gives the
 * connection toast, and when online the reply status picks the text. A registered receiver names
 * the network type on each connectivity broadcast, and the application's no-network dialog opens
 * the wireless settings.
 */
package com.renrirex.iplat4mandroid.core.uitls.monitorNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.aop.aspect.ErrorHandlingAspect;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** Network toasts after a failed service reply and on connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkNoticeTest {

    /**
     * Sets the active network the app sees; null means there is no network at all.
     */
    private static void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        // A connected network of the given type, with subtype zero, marked as available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void failedReplyWithoutNetworkShowsTheAspectsToast() throws Throwable {
        network(null);
        final EiInfo reply = new EiInfo();
        reply.setStatus(-1);
        // The proxy join point answers only getArgs, with the reply as its single argument, where
        // the aspect reads the status.
        ProceedingJoinPoint callback = (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ProceedingJoinPoint.class}, (proxy, method, args) ->
                        "getArgs".equals(method.getName()) ? new Object[]{reply} : null);
        new ErrorHandlingAspect().weaveJoinPoint(callback);
        assertEquals("网络连接异常,请检查网络!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusDecidesTheToastWhenOnline() {
        network(connected(ConnectivityManager.TYPE_WIFI));
        EiInfo reply = new EiInfo();
        reply.setStatus(-3);
        // Status -3 is a handled case, so the call returns true and shows the timeout toast.
        assertTrue(ResultStatusHandlers.disposeException(reply));
        assertEquals("请求网络超时", ShadowToast.getTextOfLatestToast());
        reply.setStatus(-99);
        // A status with no handler gives false.
        assertEquals(false, ResultStatusHandlers.disposeException(reply));
    }

    @Test
    public void connectivityChangeNamesTheNetwork() {
        // A fresh receiver registered for the connectivity action; broadcasts reach it only after
        // the main looper idles.
        RuntimeEnvironment.getApplication().registerReceiver(new NetBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        network(connected(ConnectivityManager.TYPE_WIFI));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it must idle before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您正在使用WIFI浏览示例应用", ShadowToast.getTextOfLatestToast());

        network(connected(ConnectivityManager.TYPE_MOBILE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您正在使用4G/3G浏览示例应用，请注意流量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkDialogOpensTheWirelessSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application's static activity list is given a live activity before the dialog is
        // shown.
        IPlat4MApp.addActivity(activity);
        IPlat4MApp app = (IPlat4MApp) RuntimeEnvironment.getApplication();
        app.showWirelessSettings("网络不可用");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued work from the button click before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed again so that the static list does not carry this activity into other tests.
        IPlat4MApp.mActivityList.remove(activity);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
