/*
 * Checks that a code built with genHash then genPassword is six digits, repeats for one seed,
 * passes isOTPMatching, and changes when the seed's last digit changes.
 */
package com.renrirex.otp.timesync.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The token's code is six digits, fixed for a seed and changing with the minute. */
public class OTPUtilTest {
    private static String code(String seed) throws Exception {
        return OTPUtil.genPassword(OTPUtil.genHash(seed));
    }

    @Test
    public void sameSeedSameSixDigits() throws Exception {
        String seed = "u1" + "KEY" + "202612171030";
        String first = code(seed);
        assertTrue(first, first.matches("\\d{6}"));
        assertEquals(first, code(seed));
        assertTrue(OTPUtil.isOTPMatching(seed, first));
    }

    @Test
    public void anotherMinuteAnotherCode() throws Exception {
        // The two seeds differ only in their last character.
        assertNotEquals(code("u1KEY202612171030"), code("u1KEY202612171031"));
    }
}
