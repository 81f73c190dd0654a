/*
 * Robolectric tests check how the token clock is derived: OtpTimeUtil adds the stored diffTime
 * offset to the device clock, and SntpClientAndroid measures an offset from an NTP answer. One
 * test runs a local SntpResponder set 5 s ahead; another expects requestTime to return false when
 * no answer comes within its timeout.
 */
package com.renrirex.baowu_otp.util.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrirex.otp.timesync.security.SharePreUtil;
import com.renrirex.stubserver.ntp.SntpResponder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules: the token's minute is the local clock plus the stored offset; SNTP gives it. */
@RunWith(RobolectricTestRunner.class)
public class OtpClockTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedOffsetMovesTheMinuteAcrossItsBoundary() {
        long now = System.currentTimeMillis();
        // Start of the next minute, e.g. now = 125 300 ms gives (2 + 1) * 60 000 = 180 000; the
        // stored offset 54 800 puts the corrected time at 180 100.
        long nextMinute = (now / 60000 + 1) * 60000;
        // corrected time = 100 ms into the next minute
        new SharePreUtil(context).savePrefs("diffTime", nextMinute - now + 100);
        String minute = OtpTimeUtil.getCurrentTime(context);
        int second = OtpTimeUtil.getCurrentSecond(context);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(nextMinute)), minute);
        assertEquals(0, second);
    }

    @Test
    public void sntpAnswerCarriesTheServersOffset() throws Exception {
        try (SntpResponder responder = new SntpResponder()) {
            responder.setOffsetMillis(5000);
            SntpClientAndroid client = new SntpClientAndroid();
            // True means an answer came within 2000 ms.
            assertTrue(client.requestTime("pool.ntp.org", 2000));
            long diff = client.getNtpTime() - System.currentTimeMillis();
            // The 200 ms margin absorbs the delay between the answer and this clock read.
            assertTrue("diff " + diff, Math.abs(diff - 5000) < 200);
        }
    }

    @Test
    public void noAnswerWithinTheTimeoutFails() {
        long start = System.currentTimeMillis();
        // With a 300 ms timeout, returning false in under 2 s shows the call gives up instead of
        // hanging.
        assertFalse(new SntpClientAndroid().requestTime("ntp.nasa.gov", 300));
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
