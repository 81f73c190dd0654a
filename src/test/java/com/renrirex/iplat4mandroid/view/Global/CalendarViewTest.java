/*
 * Checks the SQLite store behind the calendar and the month grid that CalendarView builds from it.
 * Each test inserts rows through a DBHelper on the Robolectric application and builds grids
 * shifted a number of months from a given day. Each grid cell reads as day of month, a dot, then
 * the count of schedules covering that day.
 */
package com.renrirex.iplat4mandroid.view.Global;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.iplat4mandroid.view.beans.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local store and the month grid rules the calendar rests on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private Context context;
    private DBHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new DBHelper(context);
    }

    /**
     * Inserts a timed, not all-day, personal schedule and returns its row id, which attachments
     * point at through SCH_id.
     */
    private long insert(String guid, String title, String start, String end) {
        ContentValues values = new ContentValues();
        values.put("Guid", guid);
        values.put("Title", title);
        values.put("StartTime", start);
        values.put("EndTime", end);
        values.put("IsAllday", "N");
        values.put("Module", "个人日程");
        return helper.getWritableDatabase().insert("SCHEDULE", null, values);
    }

    private CalendarView grid(int jumpMonth, int year, int month, int day) {
        return new CalendarView(context, context.getResources(), jumpMonth, 0, year, month, day, helper, false);
    }

    @Test
    public void storeKeepsScheduleAndAttachmentByGuid() {
        long rowId = insert("g1", "周会", "2026-12-17 09:00", "2026-12-17 10:00");
        ContentValues file = new ContentValues();
        // The attachment keeps the schedule's row id, and the query joins back on s.id to reach it
        // by Guid.
        file.put("SCH_id", rowId);
        file.put("attachmentName", "agenda.doc");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("Attachments", null, file);
        Cursor c = db.rawQuery("select a.attachmentName, s.Title from SCHEDULE s join Attachments a"
                + " on a.SCH_id = s.id where s.Guid = ?", new String[]{"g1"});
        c.moveToFirst();
        assertEquals("agenda.doc", c.getString(0));
        assertEquals("周会", c.getString(1));
        c.close();
    }

    @Test
    public void monthArithmeticAcrossYears() {
        CalendarView next = grid(1, 2026, 12, 17);   // January 2027 starts on a Friday
        assertEquals("2027", next.getShowYear());
        assertEquals("1", next.getShowMonth());
        // Cells run Sunday first, so a Friday start puts day 1 in cell 5 and day 31 in cell 35.
        assertEquals(5, next.getStartPositon());
        assertEquals(5 + 31 - 1, next.getEndPosition());
        // The five cells before day 1 show the previous month's days 27 to 31, with a count of 0.
        assertEquals("27.0", next.getDateByClickItem(0));   // 27 December fills the first cell

        // Eleven months back from a January lands on the February of the year before.
        CalendarView back = grid(-11, 2025, 1, 5);   // February 2024, a leap year, starts on Thursday
        assertEquals("2024", back.getShowYear());
        assertEquals("2", back.getShowMonth());
        assertEquals(4 + 29 - 1, back.getEndPosition());
        // The cell right after the month's last day shows day 1 of the next month.
        assertEquals("1.0", back.getDateByClickItem(back.getEndPosition() + 1));
        assertEquals("2", grid(-1, 2026, 3, 1).getShowMonth());
        // Stepping back from this March gives a 28-day February, so its last cell reads 28.
        assertEquals("28", grid(-1, 2026, 3, 1).getDateByClickItem(grid(-1, 2026, 3, 1).getEndPosition()).split("\\.")[0]);
    }

    @Test
    public void daysCountTheSchedulesThatCoverThem() {
        insert("a", "出差", "2026-03-30 08:00", "2026-04-02 17:00");
        insert("b", "评审", "2026-04-02 09:00", "2026-04-02 10:00");
        insert("c", "五月", "2026-05-02 09:00", "2026-05-02 10:00");
        CalendarView april = grid(0, 2026, 4, 10);   // April 2026 starts on a Wednesday
        // Wednesday is cell 3. Day 1 is covered only by the trip, day 2 by the trip and the
        // review, and day 3 by neither, since the trip ends on day 2.
        assertEquals("1.1", april.getDateByClickItem(3));
        assertEquals("2.2", april.getDateByClickItem(4));
        assertEquals("3.0", april.getDateByClickItem(5));
        assertEquals("2.0", april.getDateByClickItem(april.getEndPosition() + 2));   // 2 May is greyed, not counted

        List<Schedule> day = CalendarView.getSelectedDateSchedule("2026", "4", "2");
        assertEquals(2, day.size());
        // Both schedules covering the day come back, the earlier-starting trip first.
        assertEquals("出差", day.get(0).getTitle());
        assertEquals("评审", day.get(1).getTitle());
        // The third of the month lies past the trip's end, so no schedule covers it.
        assertEquals(0, CalendarView.getSelectedDateSchedule("2026", "04", "03").size());
    }
}
