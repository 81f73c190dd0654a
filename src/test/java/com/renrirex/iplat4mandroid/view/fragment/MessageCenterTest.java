/*
 * Robolectric tests of the messages tab on the main screen, run against the stub server. Setup
 * launches HomeActivity on the message page and locates MessagesFragment, its child
 * MessageCenterFragment and the RecyclerView that both the to-do and the message tab fill. It then
 * waits for the four to-do rows. Tests switch tabs, read row subjects after forcing a layout, and
 * click rows, trash icons or checked rows. They then check the list, the started activities, the
 * requests sent and the stub store. Two tests also measure where the tab bar's views sit, and one
 * draws the to-do dot to a bitmap.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.awaitKey;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.idleFor;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.idleUntil;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.TestIPlat4MApp;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.fragment.schedule.ScheduleFragment;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** The messages tab of the main screen and its to-do / message lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestIPlat4MApp.class)
public class MessageCenterTest {
    private MbsServer server;
    /**
     * Parent fragment that owns the tab toggles, the red dots, the select control and the shared
     * list.
     */
    private MessagesFragment messages;
    /**
     * Child fragment shown in showed_content. It exposes refresh and tab switching to the tests.
     */
    private MessageCenterFragment center;
    private RecyclerView list;

    @Before
    public void openMessagesTab() throws Exception {
        server = MessagesServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SHOW_PAGE, HomeActivity.PAGE_MESSAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        messages = (MessagesFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        center = (MessageCenterFragment) messages.getChildFragmentManager().findFragmentById(R.id.showed_content);
        list = messages.getView().findViewById(R.id.baowu_recycle_view);
        // Four rows: a trip, a meeting, a friend request and a linked to-do. Setup then idles a
        // further 600 so that work posted with a delay during loading has run before any test
        // starts.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        idleFor(600);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Calls layout(list) first so that every adapter position has a view holder.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and this
     * loop would then throw.
     */
    private List<String> subjects() {
        layout(list);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            subjects.add(((TextView) row.findViewById(R.id.tv_subject)).getText().toString());
        }
        return subjects;
    }

    /**
     * Same layout step as in subjects, then returns one child view of the row at the given adapter
     * position.
     */
    private View rowView(int position, int id) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void todoTabMergesTripsMeetingsFriendsAndLinkedTypesInThatOrder() throws Exception {
        // The to-do tab is checked by default and shows its red dot.
        assertTrue(messages.getTodoTB().isChecked());
        assertEquals(View.VISIBLE, messages.getTodoDotQBV().getVisibility());
        // the badge of the message tab counts reminders and announcements although they are not listed here
        assertEquals(View.VISIBLE, messages.getMessageDotQBV().getVisibility());
        assertEquals(java.util.Arrays.asList("赴德技术交流团", "季度经营分析会", "李四请求添加您为好友", "流程待办"), subjects());

        // a trip row opens the trip detail page (23)
        rowView(0, R.id.rl_onclick).performClick();
        // The row click starts SimpleBackActivity with the trip detail page key, which nextStarted
        // reads back.
        Intent started = MessagesServer.nextStarted();
        assertEquals(SimpleBackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SimpleBackPage.FOREIGNAFFAIRSDETAILS.getValue(), started.getIntExtra("BUNDLE_KEY_PAGE", 0));
    }

    /** A finger's tap at the middle of the view, through its window. */
    static void tap(View view) {
        // Tap point is the view's centre in window coordinates; for example a view at x 100 and 60
        // wide gives x 130. DOWN and then UP, 50 ms later, go through the root view, so the real
        // touch dispatch decides which view gets the click.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToggleBarShowsTheThreeTabsSideBySideWithRedDots() throws Exception {
        // 日程 | 待办 | 消息, each as wide as its text, side by side
        int[] todo = new int[2], message = new int[2];
        // Tabs sit side by side, so the message tab's left edge must equal the to-do tab's left
        // edge plus its width.
        messages.getTodoTB().getLocationInWindow(todo);
        messages.getMessageTB().getLocationInWindow(message);
        assertTrue("消息 has no width", messages.getMessageTB().getWidth() > 0);
        assertEquals(todo[0] + messages.getTodoTB().getWidth(), message[0]);
        // the dot of 待办 is drawn at its top right corner
        View dot = messages.getTodoDotQBV();
        // The dot is drawn into a bitmap, which needs the native graphics mode set on this test. r
        // is 4 dp in pixels, so at density 2 the pixel checked is at (width - 8, 8), near the top
        // right corner.
        Bitmap drawn = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(drawn));
        int r = Math.round(4 * dot.getResources().getDisplayMetrics().density);
        assertEquals("no red dot drawn", Color.RED, drawn.getPixel(dot.getWidth() - r, r));

        // Switched by a real touch rather than performClick, so that the layout of the toggles is
        // exercised as well.
        tap(messages.getMessageTB());
        assertTrue(messages.getMessageTB().isChecked() && !messages.getTodoTB().isChecked());
    }

    @Test
    public void scheduleTabShowsTheCalendar() throws Exception {
        // The schedule tab swaps ScheduleFragment into showed_content and disables its own toggle
        // while it is shown.
        messages.getScheduleTB().performClick();
        idleFor(10);
        assertTrue(messages.getChildFragmentManager().findFragmentById(R.id.showed_content) instanceof ScheduleFragment);
        TextView today = messages.getView().findViewById(R.id.tv_today);
        assertEquals(View.VISIBLE, today.getVisibility());
        assertTrue(!messages.getScheduleTB().isEnabled());
        // 今天 must end left of 日程's start. Its width counts as at least two text sizes, in case the
        // host cannot measure the characters.
        int[] todayAt = new int[2], scheduleAt = new int[2];
        today.getLocationInWindow(todayAt);
        messages.getScheduleTB().getLocationInWindow(scheduleAt);
        // two characters of one em each, also where the host has no CJK font to measure them
        assertTrue("今天 lies under 日程", todayAt[0] + Math.max(today.getWidth(), 2 * today.getTextSize()) <= scheduleAt[0]);
    }

    @Test
    public void messageTabListsRemindersThenAnnouncementsAndTheTrashClosesOne() throws Exception {
        // The message tab reuses the same list: two reminders first, then two announcements.
        messages.getMessageTB().performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(java.util.Arrays.asList("请于周五前提交周报", "系统将于周六维护", "关于元旦放假的通知", "年度安全检查安排"), subjects());
        assertEquals(View.VISIBLE, rowView(2, R.id.iv_delete).getVisibility());

        // Row 2 is announcement d1. Its trash icon posts a read status for d1 and drops the row
        // right away, leaving three rows.
        rowView(2, R.id.iv_delete).performClick();
        assertEquals("d1", awaitKey(server, "readAnnouncementStatus").json().getJSONObject("data").getString("docid"));
        assertEquals(3, list.getAdapter().getItemCount());

        // the next load no longer has it
        center.onRefreshing();
        // Waits for a second announcement list request, the one from the refresh, while the list
        // still holds three rows. This shows that the server's answer no longer includes d1.
        idleUntil(() -> server.requests().stream().filter(c -> c.key().contains("getAnnouncementList")).count() == 2
                && list.getAdapter().getItemCount() == 3);
        assertEquals(java.util.Arrays.asList("请于周五前提交周报", "系统将于周六维护", "年度安全检查安排"), subjects());
    }

    @Test
    public void batchDeleteClosesTheCheckedRemindersOnTheServer() throws Exception {
        messages.getMessageTB().performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        TextView select = messages.getSelectTV();
        idleFor(20);
        int[] selectAt = new int[2], messageAt = new int[2];
        select.getLocationInWindow(selectAt);
        messages.getMessageTB().getLocationInWindow(messageAt);
        // Left edge of the select control: its right edge minus the larger of its width and two
        // text sizes. For example, a right edge of 300 with width 0 and text size 20 gives 260.
        float selectLeft = selectAt[0] + select.getWidth() - Math.max(select.getWidth(), 2 * select.getTextSize());
        assertTrue("选择 lies under 消息", messageAt[0] + messages.getMessageTB().getWidth() <= selectLeft);
        // The first click turns select into delete mode, with its text becoming the delete string.
        // After rows are checked, the second click deletes them.
        select.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete), select.getText().toString());
        layout(list);
        ((android.widget.CheckBox) rowView(0, R.id.cb_select)).setChecked(true);
        ((android.widget.CheckBox) rowView(3, R.id.cb_select)).setChecked(true);
        select.performClick();

        // Rows 0 and 3 leave the list. Reminder R1 is closed through its /close/ path, and
        // announcement d2 is marked read instead.
        assertEquals(2, list.getAdapter().getItemCount());
        awaitKey(server, "/messages/R1/close/zhangsan");
        awaitKey(server, "readAnnouncementStatus");
        assertEquals("closed", server.store().find("messages", "msgNo", "R1").get("state"));
        assertEquals(1, server.store().findAll("announcementReads", "docid", "d2").size());
    }

    @Test
    public void aSecondBatchDeleteClosesOnlyWhatIsCheckedThen() throws Exception {
        messages.getMessageTB().performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        TextView select = messages.getSelectTV();
        select.performClick();
        ((android.widget.CheckBox) rowView(0, R.id.cb_select)).setChecked(true);
        select.performClick();
        awaitKey(server, "/messages/R1/close/zhangsan");
        assertEquals(java.util.Arrays.asList("系统将于周六维护", "关于元旦放假的通知", "年度安全检查安排"), subjects());

        // Requests are cleared here so that the final count covers only the second batch.
        server.clearRequests();
        select.performClick();
        ((android.widget.CheckBox) rowView(2, R.id.cb_select)).setChecked(true);
        select.performClick();
        awaitKey(server, "readAnnouncementStatus");
        assertEquals(java.util.Arrays.asList("系统将于周六维护", "关于元旦放假的通知"), subjects());
        // The second batch checked only an announcement. A /close/ request now would mean R1's
        // earlier check had carried over.
        assertEquals(0, server.requests().stream().filter(c -> c.key() != null && c.key().contains("/close/")).count());
    }

    @Test
    public void todoTypeMappedToAnAppGivesOneRowThatOpensTheApp() throws Exception {
        // Copies the SPES_TM_TASK type as OA_TASK, with an empty htmlPath and an android app
        // schema "oa". It then inserts two messages of that type, copied from T1.
        Map<String, Object> type = new HashMap<>(server.store().find("msgTypes", "msgType", "SPES_TM_TASK"));
        type.put("msgType", "OA_TASK");
        type.put("htmlPath", "");
        type.put("appUrlschema", new HashMap<>(Collections.singletonMap("android", "oa")));
        server.store().insert("msgTypes", type);
        for (String no : new String[]{"OA1", "OA2"}) {
            Map<String, Object> m = new HashMap<>(server.store().find("messages", "msgNo", "T1"));
            m.put("msgNo", no);
            m.put("msgType", "OA_TASK");
            m.put("subject", "OA " + no);
            server.store().insert("messages", m);
        }
        center.onRefreshing();
        // Five rows, not six, because the two OA messages share one row.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // only the first message of a mapped type is listed, after the other to-dos
        assertEquals("OA OA1", subjects().get(4));

        server.clearRequests();
        rowView(4, R.id.rl_onclick).performClick();
        // Clicking that row asks the server for the app whose appcode is "oa".
        assertEquals("oa", awaitKey(server, "getAppInfoByAppcode").eiInfo().getString("parameter_appcode"));
    }

    @Test
    public void horizontalSwipesSwitchTabs() throws Exception {
        // to the messages tab, then back to the to-do tab, then on to the schedule tab
        center.notifyShowMsgType(MessageCenterFragment.MSG_TYPE_MSG);
        assertTrue(messages.getMessageTB().isChecked() && !messages.getTodoTB().isChecked());
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        idleFor(600);
        center.notifyShowMsgType(MessageCenterFragment.MSG_TYPE_TODO);
        assertTrue(messages.getTodoTB().isChecked() && !messages.getMessageTB().isChecked());
        idleFor(600);
        center.notifyShowMsgType(MessageCenterFragment.MSG_TYPE_TODO);
        idleFor(10);
        assertTrue(messages.getChildFragmentManager().findFragmentById(R.id.showed_content) instanceof ScheduleFragment);
    }
}
