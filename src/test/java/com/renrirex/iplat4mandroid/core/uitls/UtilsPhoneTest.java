/*
 * Covers the phone masking and the mobile-number check. Masking keeps the first three and last
 * four digits, and the check needs exactly eleven digits, so ten digits or a letter fail.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone masking and check the security-phone pages use. */
@RunWith(RobolectricTestRunner.class)
public class UtilsPhoneTest {

    @Test
    public void phoneIsMaskedAndChecked() {
        assertEquals("138****5678", Utils.replaceWithStar("13812345678"));
        // Empty input gives null rather than an empty string, so callers have to check for null
        // before showing the result.
        assertNull(Utils.replaceWithStar(""));
        assertTrue(Utils.isMobileNO("13812345678"));
        assertFalse(Utils.isMobileNO("1381234567"));
        assertFalse(Utils.isMobileNO("1381234567a"));
    }
}
