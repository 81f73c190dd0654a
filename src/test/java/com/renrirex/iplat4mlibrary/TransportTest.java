/*
 * Sends requests through IPlat4MBoundHelper and the shared agent to the in-process server, then
 * checks both the wire and the delivery. EiInfo requests go out with gzip accepted and come back
 * compressed. JSONObject and String requests each reach the overload that takes their own class. A
 * callback taking a wider type is never called. Turning compression off gives a plain reply. An
 * HTML body or a stopped server yields status -1 with a message.
 */
package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Reply;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests of the three kinds through IPlat4MBoundHelper, the reply handed to the public
 * callback found by name with the request's exact type; sync calls; compressed and plain replies;
 * failed and unparsable replies.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest extends LibraryServerTest {

    /** Callbacks as the app's screens write them: public, named, taking the request's class. */
    public static class Screen {
        /**
         * There is one field per request type, so each test can see which overload of onStatus was
         * chosen.
         */
        public EiInfo eiInfo;
        public JSONObject json;
        public String text;

        /**
         * All three overloads share one name, and the reply goes to the one whose parameter is the
         * request's exact class.
         */
        public void onStatus(EiInfo reply) { eiInfo = reply; }

        public void onStatus(JSONObject reply) { json = reply; }

        public void onStatus(String reply) { text = reply; }
    }

    /** A callback whose parameter is wider than the request's class. */
    public static class WideScreen {
        /**
         * got staying null shows that an Object parameter is not matched for an EiInfo request.
         */
        public Object got;

        public void onStatus(Object reply) { got = reply; }
    }

    /**
     * Builds an EiInfo for the platmbs getAppStatus service with the app code as an attribute.
     */
    private static EiInfo statusRequest(String appCode) {
        EiInfo info = new EiInfo();
        info.set("projectName", "platmbs");
        info.set("serviceName", "MPAM10");
        info.set("methodName", "getAppStatus");
        info.set("appCode", appCode);
        return info;
    }

    /**
     * Builds the same request as JSON: the attributes under "attr" and an empty "data" object.
     */
    private static String envelope(String appCode) throws Exception {
        JSONObject attr = new JSONObject().put("projectName", "platmbs").put("serviceName", "MPAM10")
                .put("methodName", "getAppStatus").put("appCode", appCode);
        return new JSONObject().put("attr", attr).put("data", new JSONObject()).toString();
    }

    @Test
    public void eiInfoRequestGoesGzippedAndComesBackOnTheMainLooper() throws Exception {
        final Screen screen = new Screen();
        IPlat4MBoundHelper.getInstance().callService(statusRequest("com.renrirex.expense"), screen, "onStatus");
        idleUntil(() -> screen.eiInfo != null);

        Call call = server.awaitRequest("MPAM10.getAppStatus", 5000);
        // Accept-Encoding is gzip by default, and the server's reply to this call is compressed.
        assertEquals("gzip", call.header("Accept-Encoding"));
        assertEquals("com.renrirex.expense", call.eiInfo().getString("appCode"));
        // Every request carries the device id set at bootstrap as the form field
        // parameter_deviceid.
        assertEquals(Constants.DEVICE_ID, call.form("parameter_deviceid"));
        assertTrue(call.replyGzipped());
        assertEquals(1, screen.eiInfo.getStatus());
        assertEquals("0", screen.eiInfo.getString("appStatus"));
    }

    @Test
    public void jsonAndStringRequestsReachCallbacksOfTheirOwnType() throws Exception {
        final Screen screen = new Screen();
        // The JSONObject and String requests ask about different apps, so each reply can be traced
        // back to its request.
        IPlat4MBoundHelper.getInstance().callService(new JSONObject(envelope("com.renrirex.mobileoa")), screen, "onStatus");
        IPlat4MBoundHelper.getInstance().callService(envelope("com.renrirex.expense"), screen, "onStatus");
        idleUntil(() -> screen.json != null && screen.text != null);

        assertEquals("1", screen.json.getJSONObject("attr").getString("appStatus"));
        assertEquals("0", new JSONObject(screen.text).getJSONObject("attr").getString("appStatus"));
        // Neither reply reached the EiInfo overload.
        assertNull(screen.eiInfo);
    }

    @Test
    public void callbackTakingAnotherTypeIsNotCalled() throws Exception {
        WideScreen screen = new WideScreen();
        IPlat4MBoundHelper.getInstance().callService(statusRequest("com.renrirex.mobileoa"), screen, "onStatus");
        // The test waits for the request to reach the server and pauses 200 ms for the reply
        // before checking the callback.
        server.awaitRequest("MPAM10.getAppStatus", 5000);
        Thread.sleep(200);
        idleUntil(() -> true);

        assertNull(screen.got);
    }

    @Test
    public void syncCallGetsPlainReplyWhenCompressionIsOff() throws Exception {
        EiInfo request = statusRequest("com.renrirex.mobileoa");
        // With parameter_compressdata set to "false", the Accept-Encoding header becomes "false"
        // and the reply comes back uncompressed.
        request.set("parameter_compressdata", "false");

        // callSync returns an Object, which is cast to the request's type EiInfo.
        EiInfo reply = (EiInfo) IPlat4MHelper.getIPlat4MHelper().getServiceAgent().callSync(request);

        Call call = server.awaitRequest("MPAM10.getAppStatus", 5000);
        assertEquals("false", call.header("Accept-Encoding"));
        assertFalse(call.replyGzipped());
        assertEquals(1, reply.getStatus());
        assertEquals("1", reply.getString("appStatus"));
    }

    @Test
    public void failedOrUnparsableReplyGivesErrorStatusAndMessage() {
        // Overrides the service to answer 200 with HTML, so the HTTP call succeeds but the body
        // cannot be parsed.
        server.registry().service("platmbs/MPAM10.getAppStatus",
                call -> Reply.text(200, "<html>系统维护</html>"));
        EiInfo unparsable = (EiInfo) IPlat4MHelper.getIPlat4MHelper().getServiceAgent()
                .callSync(statusRequest("com.renrirex.mobileoa"));
        // An unparsable body gives status -1 and the conversion-error message.
        assertEquals(-1, unparsable.getStatus());
        assertEquals("编码或数据转换错误！", unparsable.getMsg());

        // With the server stopped, the call fails at the network level. That also gives -1, but
        // with a different message.
        server.stop();
        EiInfo failed = (EiInfo) IPlat4MHelper.getIPlat4MHelper().getServiceAgent()
                .callSync(statusRequest("com.renrirex.mobileoa"));
        assertEquals(-1, failed.getStatus());
        assertEquals("网络操作失败！", failed.getMsg());
        // A new server is started so the @After stopServer still has a running server to stop.
        server = MbsServer.start();
    }
}
