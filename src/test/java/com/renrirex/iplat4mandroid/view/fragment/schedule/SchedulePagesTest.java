/*
 * Exercises the schedule calendar, day list, detail and editor pages against the server
 * replacement from LibraryServerTest. Before each test the static flags and user ids are reset,
 * and a real asynchronous login runs until the session holds the seed user. Pages open the way the
 * app opens them: a UIHelper call on a host activity records an Intent, and follow() builds a
 * SimpleBackActivity from that Intent. Sync results are read in two places: the calendar grid's
 * CalendarView adapter, whose cells read "day.count", and the local SCHEDULE table through
 * DBHelper. resync() replays the return-to-front lifecycle so that onStart syncs again.
 */
package com.renrirex.iplat4mandroid.view.fragment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.Global.CalendarView;
import com.renrirex.iplat4mandroid.view.Global.Constants;
import com.renrirex.iplat4mandroid.view.Global.DBHelper;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mandroid.view.beans.Schedule;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.stubserver.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The schedule pages against the server replacement, logged in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class SchedulePagesTest extends LibraryServerTest {
    /**
     * Path of the schedule list request; a sync counts as started once a request to this path is
     * recorded.
     */
    private static final String LIST = "/iPlatMBS/rest/schedule/list";
    /**
     * The current month as "yyyy-MM", fixed when the test instance is built. substring(0, 4) gives
     * the year and substring(5) gives the two-digit month, which are passed to
     * getSelectedDateSchedule.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    /**
     * Set by openCalendar; resync() and editor() both use it, so each of them needs openCalendar
     * to have run first.
     */
    private ActivityController<SimpleBackActivity> calendar;

    @Before
    public void logIn() throws Exception {
        // These statics outlive a single test. Both flags must start false, because a later
        // assertion takes true to mean the update has just set them.
        Constants.currentUserId = "";
        SchedulesInOneDayFragment.flag = false;
        ScheduleDetailFragment.flag = false;
        UserSession.getUserSession().setUserId("");
        EiInfo login = LoginUtils.getLoginInfo(RuntimeEnvironment.getApplication(),
                new IPlat4MUserInfo("zhangsan", "zs123456"));
        // Names the public loggedIn method below as the callback. The test does not rely on the
        // callback; it waits on the session instead.
        IPlat4MBoundHelper.getInstance().loginAsyn(login, this, "loggedIn");
        // The user id was emptied just above, so this wait ends only after this login has stored
        // the seed user.
        idleUntil(() -> "zhangsan".equals(UserSession.getUserSession().getUserId()));
    }

    /**
     * Callback target for loginAsyn. It must stay public and match the name given in logIn; its
     * body is empty because logIn polls the session.
     */
    public void loggedIn(EiInfo reply) {
    }

    /** Opens the page that the app's last startActivity asked for. */
    private ActivityController<SimpleBackActivity> follow(FragmentActivity from) {
        // getNextStartedActivity consumes the recorded Intent, so each started page can be
        // followed only once, and starts are read in the order they happened.
        Intent next = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start, resume and makes the activity visible, so the page's
        // fragment views exist when the caller looks them up.
        return Robolectric.buildActivity(SimpleBackActivity.class, next).setup();
    }

    /** Opens the calendar page and waits for its sync. */
    private SimpleBackActivity openCalendar() throws Exception {
        // Dropping the old requests makes lastRequest(LIST) in waitForSync match only the sync of
        // this newly opened page.
        server.clearRequests();
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        UIHelper.showSchedule(home);
        calendar = follow(home);
        return waitForSync(calendar.get());
    }

    /** The calendar comes back to the front: its onStart syncs again. */
    private SimpleBackActivity resync() throws Exception {
        server.clearRequests();
        // The sync installs a new adapter on the grid, so an adapter object different from this
        // one shows that fresh data is on screen.
        Object before = grid(calendar.get()).getAdapter();
        // pause, stop, restart, start, resume is the path of an activity that comes back to the
        // front, so onStart runs again.
        calendar.pause().stop().restart().start().resume();
        idleUntil(() -> server.lastRequest(LIST) != null && grid(calendar.get()).getAdapter() != before);
        return calendar.get();
    }

    private SimpleBackActivity waitForSync(SimpleBackActivity page) throws Exception {
        // A recorded request alone is not enough: tapDay also needs the grid's item click
        // listener, which is set once the synced month is shown.
        idleUntil(() -> server.lastRequest(LIST) != null && grid(page).getOnItemClickListener() != null);
        return page;
    }

    private static GridView grid(FragmentActivity page) {
        // The tests always read the ViewFlipper's first child as the month grid.
        return (GridView) ((ViewFlipper) page.findViewById(R.id.fliper_calendar)).getChildAt(0);
    }

    /** "day.count" of a day of the month shown. */
    private static String cell(FragmentActivity page, int day) {
        CalendarView cv = (CalendarView) grid(page).getAdapter();
        // Day 1 sits at getStartPositon(), so day d is at start + d - 1. With start 3, day 12 is
        // at position 14, and a cell reading "12.2" means day 12 has two entries.
        return cv.getDateByClickItem(cv.getStartPositon() + day - 1);
    }

    private static void tapDay(FragmentActivity page, int day) {
        CalendarView cv = (CalendarView) grid(page).getAdapter();
        int position = cv.getStartPositon() + day - 1;
        // No row view is passed; the position also serves as the item id.
        grid(page).performItemClick(null, position, position);
    }

    @Test
    public void calendarShowsSeedEntriesAndPagesToNextMonth() throws Exception {
        SimpleBackActivity page = openCalendar();
        // Runs the pending main-looper work so that the grid is laid out before isShown and the
        // height are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("month grid not shown", grid(page).isShown() && grid(page).getHeight() > 0);
        Calendar now = Calendar.getInstance();
        TextView top = page.findViewById(R.id.tv_topdate);
        // Calendar.MONTH is zero-based, hence the + 1; the title ends with a tab character.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月\t", top.getText().toString());
        assertEquals("12.2", cell(page, 12));           // 季度经营分析会 (a meeting), 项目评审
        assertEquals("1.1", cell(page, 1));             // 部门周会, weekly from the 1st
        assertEquals("8.1", cell(page, 8));
        assertEquals("22.1", cell(page, 22));
        // Day 2 starts with no entries; the create test adds its entry on this day.
        assertEquals("2.0", cell(page, 2));

        page.findViewById(R.id.btn_nextmonth).performClick();
        // Lets the delayed work posted by the next-month click run before the title and cells are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Adding one month to December rolls over to January of the next year, so the expected
        // title stays right at year end.
        now.add(Calendar.MONTH, 1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月\t", top.getText().toString());
        assertEquals("3.1", cell(page, 3));             // 年假, all day
    }

    @Test
    public void dayListOpensTheDetailWithItsAttachment() throws Exception {
        SimpleBackActivity calendarPage = openCalendar();
        tapDay(calendarPage, 12);
        SimpleBackActivity day = follow(calendarPage).get();
        ListView list = day.findViewById(R.id.lv_schedulelist);
        // Makes the ListView build its row views, so getChildAt(1) returns the second row.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("项目评审", ((TextView) list.getChildAt(1).findViewById(R.id.tv_schedule_info)).getText());
        // The leading space is part of the text the row shows.
        assertEquals(" 14:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_starttime)).getText());

        shadowOf(list).performItemClick(0);   // the meeting opens the meeting details
        // The meeting's Intent is consumed here, so the follow(day) below picks up the detail page
        // started by the second row.
        Intent meeting = shadowOf(day).getNextStartedActivity();
        assertEquals(19, meeting.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("SchedulesInOneDayFragment", meeting.getBundleExtra("BUNDLE_KEY_ARGS").getSerializable("origin"));
        shadowOf(list).performItemClick(1);
        SimpleBackActivity detail = follow(day).get();
        assertEquals("项目评审", ((TextView) detail.findViewById(R.id.tv_scheduledetail_title_value)).getText());
        assertEquals("否", ((TextView) detail.findViewById(R.id.tv_scheduledetail_isAllDay_value)).getText());
        LinearLayout files = detail.findViewById(R.id.ll_scheduledetail_attachments);
        assertEquals(1, files.getChildCount());
        assertEquals("评审材料.doc", ((TextView) files.getChildAt(0).findViewById(R.id.tv_filename)).getText());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_scheduledetail_files_nofile).getVisibility());

        files.getChildAt(0).performClick();   // a .doc opens the file attachment page
        Intent file = shadowOf(detail).getNextStartedActivity();
        assertEquals(21, file.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("评审材料.doc", ((Attachments) file.getBundleExtra("BUNDLE_KEY_ARGS")
                .getSerializable("attachments")).getAttachmentName());

        detail.findViewById(R.id.btn_reschedule).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivity();
        Bundle args = editor.getBundleExtra("BUNDLE_KEY_ARGS");
        assertEquals("ScheduleDetail", args.getSerializable("origin"));
        assertEquals("sch-1001", ((Schedule) args.getSerializable("schedule")).getGuid());
        // The reschedule button finishes the detail page when it starts the editor.
        assertTrue(detail.isFinishing());
    }

    /**
     * Builds the same arguments that the detail's reschedule button sends (an origin of
     * "ScheduleDetail" and the schedule itself), then starts the editor from the calendar page.
     */
    private SimpleBackActivity editor(Schedule schedule) {
        Bundle args = new Bundle();
        args.putSerializable("schedule", schedule);
        args.putSerializable("origin", "ScheduleDetail");
        UIHelper.showNewSchedule(calendar.get(), args);
        return follow(calendar.get()).get();
    }

    private void submit(SimpleBackActivity editor, int button, String path) throws Exception {
        server.clearRequests();
        editor.findViewById(button).performClick();
        // Waits for both the request and the editor closing, so the calendar is in front again
        // before the test resyncs.
        idleUntil(() -> server.lastRequest(path) != null && editor.isFinishing());
    }

    @Test
    public void createEditAndDeleteShowAfterTheNextSync() throws Exception {
        SimpleBackActivity page = openCalendar();
        tapDay(page, 2);
        SimpleBackActivity editor = follow(page).get();
        server.clearRequests();
        // The title is empty: the editor must show a toast and send no submit request. The
        // requests were cleared just before, so a null lastRequest proves nothing was sent.
        editor.findViewById(R.id.btn_change).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest("/iPlatMBS/rest/schedule/submit"));

        ((EditText) editor.findViewById(R.id.et_scheduledetail_title_value)).setText("午餐会");
        ((EditText) editor.findViewById(R.id.et_scheduledetail_venue_value)).setText("食堂");
        submit(editor, R.id.btn_change, "/iPlatMBS/rest/schedule/submit");
        assertEquals("午餐会", server.lastRequest("/iPlatMBS/rest/schedule/submit").data().getString("title"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        page = resync();
        // Day 2 went from "2.0" to "2.1": the entry only shows up after the sync that resync
        // triggers.
        assertEquals("2.1", cell(page, 2));
        List<Schedule> day2 = CalendarView.getSelectedDateSchedule(month.substring(0, 4), month.substring(5), "2");
        // Reads day 2 from the local store, with the two-digit month from the month field; the new
        // entry starts at 08:00.
        assertEquals(month + "-02 08:00", day2.get(0).getStartTime());

        editor = editor(day2.get(0));
        ((EditText) editor.findViewById(R.id.et_scheduledetail_title_value)).setText("午餐会（改）");
        submit(editor, R.id.btn_change, "/iPlatMBS/rest/schedule/update");
        // Both flags were false after logIn, so true here comes from this update.
        assertTrue(ScheduleDetailFragment.flag && SchedulesInOneDayFragment.flag);   // the pages behind pop on start
        resync();
        day2 = CalendarView.getSelectedDateSchedule(month.substring(0, 4), month.substring(5), "2");
        assertEquals("午餐会（改）", day2.get(0).getTitle());

        submit(editor(day2.get(0)), R.id.btn_delete, "/iPlatMBS/rest/schedule/delete");
        // Deleting the only entry returns the day-2 cell to "2.0" after a resync.
        assertEquals("2.0", cell(resync(), 2));
    }

    @Test
    public void weeklyRepeatIsExpandedToTheEndOfTheYear() throws Exception {
        openCalendar();
        // Reads the expanded rows directly from SQLite. In "yyyy-MM-dd HH:mm" form, ordering by
        // the StartTime text is the same as ordering by time.
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select StartTime from SCHEDULE where Guid = 'sch-1002' order by StartTime", null);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        c.moveToFirst();
        assertEquals(month + "-01 09:00", c.getString(0));
        long last = format.parse(c.getString(0)).getTime();
        while (c.moveToNext()) {
            long next = format.parse(c.getString(0)).getTime();
            // The millisecond gap is divided by 86400000 and rounded, so a gap shortened by a
            // daylight-saving hour (about 6.96 days) still counts as 7.
            assertEquals(7, Math.round((next - last) / 86400000.0));
            last = next;
        }
        c.close();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(last);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), end.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, end.get(Calendar.MONTH));
        // 31 - 8 means the last weekly occurrence must fall on day 24 or later of December, inside
        // the year's final week.
        assertTrue(end.get(Calendar.DAY_OF_MONTH) > 31 - 8);
    }

    @Test
    public void monthlyRepeatKeepsItsDayAfterAShortMonth() throws Exception {
        String year = month.substring(0, 4);
        Map<String, Object> row = new java.util.HashMap<>();
        row.put("guid", "sch-1005");
        row.put("owner", "zhangsan");
        row.put("title", "月末结账");
        row.put("where", "财务室");
        row.put("isAllday", "N");
        row.put("startTime", year + "-01-31 09:00");
        row.put("endTime", year + "-01-31 10:00");
        row.put("repeatType", "4");
        // The row goes into the server store before the calendar opens, so the first sync already
        // returns it.
        server.store().insert("schedules", row);
        openCalendar();
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select StartTime from SCHEDULE where Guid = 'sch-1005' order by StartTime", null);
        // Start times sort January 31, then the February occurrence, then March. The third row
        // must be back on the 31st, so the short month has not moved the day.
        assertTrue(c.moveToPosition(2));
        assertEquals(year + "-03-31 09:00", c.getString(0));
        c.close();
    }

    @Test
    public void theNextSyncAsksFromTheStoredServerTime() throws Exception {
        openCalendar();
        Calendar threeMonthsAgo = Calendar.getInstance();
        threeMonthsAgo.add(Calendar.MONTH, -3);
        String first = server.lastRequest(LIST).query("startTime");
        // The first sync asks from three months back. The actual value serves as the assertion
        // message.
        assertTrue(first, first.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(threeMonthsAgo.getTime())));
        // The serverTime returned in the first reply; the next sync is expected to send it back as
        // its startTime.
        String serverTime = new org.json.JSONObject(String.valueOf(server.lastRequest(LIST).reply()))
                .getJSONObject("data").getString("serverTime");

        // Changes the row in place under the store's monitor. "updated" is set to now, so the row
        // is newer than the stored serverTime.
        synchronized (server.store()) {   // another device renames the review
            Map<String, Object> row = server.store().find("schedules", "guid", "sch-1001");
            row.put("title", "项目评审（延期）");
            row.put("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        resync();
        Call second = server.lastRequest(LIST);
        // The second request starts from the stored server time, not from three months back.
        assertEquals(serverTime, second.query("startTime"));
        assertTrue(String.valueOf(second.reply()).contains("项目评审（延期）"));
        List<Schedule> day12 = CalendarView.getSelectedDateSchedule(month.substring(0, 4), month.substring(5), "12");
        assertEquals(2, day12.size());   // replaced, not added
        assertEquals("项目评审（延期）", day12.get(1).getTitle());
    }

    @Test
    public void aFailedSyncSaysSo() throws Exception {
        // The session user id is emptied before the page opens; the test expects the sync to fail
        // and show its error toast.
        UserSession.getUserSession().setUserId("");
        server.clearRequests();
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        UIHelper.showSchedule(home);
        // The page's controller is not needed; only the toast is checked.
        follow(home);
        idleUntil(() -> "获取日程数据失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
