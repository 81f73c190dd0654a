/*
 * Exercises the session provider through a ContentResolver, the way another app would, after
 * registering it under its authority. One test inserts a row, updates its token by user id, reads
 * it back, deletes it and checks that the table is empty. The other checks that a path other than
 * USER_SESSION is refused.
 */
package com.renrirex.iplat4mandroid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps read and write the user session through the provider. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionContentProviderTest {
    /**
     * Table path the provider serves; its authority must match the one registered in setUp.
     */
    private static final Uri USER_SESSION = Uri.parse("content://com.renrirex.iplat4mandroid.provider/USER_SESSION");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(UserSessionContentProvider.class, "com.renrirex.iplat4mandroid.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void insertQueryUpdateDelete() {
        ContentValues values = new ContentValues();
        values.put("userId", "u1");
        values.put("userTokenId", "T1");
        // insert has to return a non-null row uri for the rest of the test to mean anything.
        Uri row = resolver.insert(USER_SESSION, values);
        assertNotNull(row);

        ContentValues update = new ContentValues();
        update.put("userTokenId", "T2");
        // The update matches on userId, so exactly one row changes.
        assertEquals(1, resolver.update(USER_SESSION, update, "userId=?", new String[]{"u1"}));
        // try-with-resources closes the cursor; moveToFirst returning false would mean no row
        // matched.
        try (Cursor cursor = resolver.query(USER_SESSION, new String[]{"userTokenId"}, "userId=?", new String[]{"u1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("T2", cursor.getString(0));
        }

        assertEquals(1, resolver.delete(USER_SESSION, "userId=?", new String[]{"u1"}));
        // Null projection, selection and arguments read the whole table, so zero rows means the
        // delete left nothing behind.
        try (Cursor cursor = resolver.query(USER_SESSION, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void unknownUriIsRefused() {
        try {
            // The provider throws IllegalArgumentException for an unknown path, and the message
            // names the path.
            resolver.query(Uri.parse("content://com.renrirex.iplat4mandroid.provider/OTHER"), null, null, null, null);
            fail("an unknown table was served");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("OTHER"));
        }
    }
}
