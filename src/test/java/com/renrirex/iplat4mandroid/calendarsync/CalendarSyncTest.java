/*
 * Runs CalendarSync against a stub server holding calendarEntries rows and a fake calendar
 * provider registered under the com.android.calendar authority. setUp empties the provider's
 * static tables, starts the server with a seed user's session, creates EiService and points its
 * agent at the server. tearDown clears the service's static holders and stops the server. Each
 * test seeds entries, sets calId by hand, calls callServiceSync and then inspects the events and
 * reminders that were inserted.
 */
package com.renrirex.iplat4mandroid.calendarsync;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** The server's schedule entries go into the device calendar with a 30-minute reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    /** Stands in for the device calendar: one calendar row; events and reminders are recorded and events can be looked up. */
    public static class TestCalendar extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance Robolectric built received.
         * setUp clears both lists because they outlive a test.
         */
        static final List<ContentValues> events = new ArrayList<ContentValues>();
        static final List<ContentValues> reminders = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            if (!uri.getPath().endsWith("events")) {
                cursor.addRow(new Object[] {"7"});
                return cursor;
            }
            // events: those with the calendar id, title and start asked for
            for (int i = 0; i < events.size(); i++) {
                ContentValues e = events.get(i);
                // Expects at least three selection args in this order; fewer would throw here.
                if (a[0].equals(e.getAsString(CalendarContract.Events.CALENDAR_ID))
                        && a[1].equals(e.getAsString(CalendarContract.Events.TITLE))
                        && a[2].equals(e.getAsString(CalendarContract.Events.DTSTART))) {
                    cursor.addRow(new Object[] {i + 1});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // An events URI stores into events and any other URI into reminders. The returned id
            // is the new list size, so the first event gets id 1, which the EVENT_ID check relies
            // on.
            List<ContentValues> table = uri.getPath().endsWith("events") ? events : reminders;
            table.add(values);
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MbsServer server;

    @Before
    public void setUp() {
        TestCalendar.events.clear();
        TestCalendar.reminders.clear();
        Robolectric.buildContentProvider(TestCalendar.class).create("com.android.calendar");
        server = HomeServer.startAs("zhangsan", "张三");
        // Creating the service fills EiService's static instance, which the next line reads.
        Robolectric.buildService(EiService.class).create();
        // Points the agent at the stub server's AgentService path.
        EiService.getEiService().getAgent().httpAgent.setAgentService(server.host() + "/iPlatMBS/AgentService");
    }

    @After
    public void tearDown() {
        EiService.setEiService(null); // the service's static holder outlives the test otherwise
        EiService.setBoundService(null);
        server.stop();
    }

    /**
     * Builds one calendarEntries row for the seed user with fixed start and end times and the
     * given title and updated value.
     */
    private static Map<String, Object> entry(String title, String updated) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("userId", "zhangsan");
        row.put("title", title);
        row.put("description", title);
        row.put("eventLocation", "三号会议室");
        row.put("dtstart", "2026-12-21 09:00:00");
        row.put("dtend", "2026-12-21 10:30:00");
        row.put("isfull", "0");
        row.put("updated", updated);
        return row;
    }

    /** Only the entry updated within the last month is copied (the server filters on lastUpdateTime). */
    @Test
    public void copiesTheUsersRecentEntriesWithReminders() throws Exception {
        // Removes any seed rows for this user so that only the entries inserted below exist.
        server.store().delete("calendarEntries", "userId", "zhangsan");
        // Today's date in yyyy-MM-dd format falls within the month window. The second entry is
        // years old and is expected to be filtered out.
        server.store().insert("calendarEntries", entry("生产例会", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        server.store().insert("calendarEntries", entry("年度总结", "2000-01-05"));
        CalendarSync sync = new CalendarSync(RuntimeEnvironment.getApplication());
        // calId is set to the fake provider's calendar id "7", so the inserted events carry
        // CALENDAR_ID "7".
        sync.calId = "7";
        sync.callServiceSync();

        assertEquals(1, TestCalendar.events.size());
        assertEquals("生产例会", TestCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("7", TestCalendar.events.get(0).getAsString(CalendarContract.Events.CALENDAR_ID));
        assertEquals(1, TestCalendar.reminders.size());
        assertEquals(Integer.valueOf(30), TestCalendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // EVENT_ID 1 is the id the fake provider returned for the first event insert.
        assertEquals(Long.valueOf(1), TestCalendar.reminders.get(0).getAsLong(CalendarContract.Reminders.EVENT_ID));
    }

    /** The next pass gets the same entry from the server again; the calendar keeps one copy. */
    @Test
    public void aLaterPassAddsNoSecondCopy() throws Exception {
        server.store().delete("calendarEntries", "userId", "zhangsan");
        server.store().insert("calendarEntries", entry("生产例会", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        CalendarSync sync = new CalendarSync(RuntimeEnvironment.getApplication());
        sync.calId = "7";
        // On the second pass, the lookup through the provider's query matches the first event on
        // calendar id, title and start. The counts stay at one event and one reminder.
        sync.callServiceSync();
        sync.callServiceSync();

        assertEquals(1, TestCalendar.events.size());
        assertEquals(1, TestCalendar.reminders.size());
    }
}
