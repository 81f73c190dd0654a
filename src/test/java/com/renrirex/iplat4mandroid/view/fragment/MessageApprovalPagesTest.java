/*
 * Robolectric tests for the trip detail and approval pages, the meeting decision page and the
 * friend request page, each run against a stub server that is started before every test and
 * stopped after it. Each test opens a page through a UIHelper call by way of
 * MessagesServer.openPage. It waits with idleUntil until server replies have been rendered, clicks
 * through the page, and then uses awaitKey to get the request the page sent. Finally it reads the
 * stub server's store to check the state that request left behind. Teardown also clears a static
 * click flag, so no test depends on the order the tests run in.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.awaitKey;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.bundle;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.idleUntil;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.TestIPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.beans.ForeignAffairs;
import com.renrirex.iplat4mandroid.view.beans.FriendApp;
import com.renrirex.iplat4mandroid.view.beans.Meeting;
import com.renrirex.iplat4mandroid.view.beans.MessageType;
import com.renrirex.iplat4mandroid.view.beans.SubmitRules;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Overseas trip detail and approval, meeting decision, friend request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestIPlat4MApp.class)
public class MessageApprovalPagesTest {
    /**
     * Stub server for the current test. It is replaced in start and stopped in stop, so no test
     * sees another test's requests or stored records.
     */
    private MbsServer server;

    @Before
    public void start() {
        server = MessagesServer.start();
    }

    @After
    public void stop() {
        server.stop();
        // the trip page's click guard keeps its last click in statics; the next test's clock starts again
        ReflectionHelpers.setStaticField(com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick.class, "clicked", false);
    }

    /**
     * Reads the text of the TextView with the given id inside a row or section. It throws a
     * ClassCastException if that id belongs to some other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the trip passed to the detail page. Its field map carries group guid TG1, the value
     * the later assertions use to look the trip up in the store's "trips" records.
     */
    private static ForeignAffairs trip() {
        Map<String, String> fields = new HashMap<>();
        fields.put("groupguid", "TG1");
        fields.put("taskId", "TK1");
        fields.put("activityName", "DeptChief");
        ForeignAffairs trip = new ForeignAffairs();
        trip.setFieldValueList(fields);
        return trip;
    }

    @Test
    public void tripSectionsLoadOnTapAndAMemberIsAdded() throws Exception {
        // ifhandled is static, and the approval test leaves it true, so it is cleared before this
        // page is opened.
        ForeignAffairsDetailFragment.ifhandled = false;
        SimpleBackActivity page = openPage(from -> UIHelper.showForeignAffairsDetails(from, bundle("foreignaffairs", trip())));
        LinearLayout sections = page.findViewById(R.id.ll_foreignaffairs_elements);
        // The page renders nine sections. Index 1 is the member section, which is the only one
        // here expected to show an add control.
        assertEquals(9, sections.getChildCount());
        View persons = sections.getChildAt(1);
        assertEquals(View.VISIBLE, persons.findViewById(R.id.tv_add).getVisibility());

        // Tapping the section header is what triggers loading its rows. Nothing is listed before
        // the tap.
        persons.performClick();
        // the page waits behind a dialog until the section's reply has arrived, so no other section opens meanwhile
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading != null && loading.isShowing());
        TableLayout rows = persons.findViewById(R.id.tl_foreignaffairs);
        // Waits until the section holds at least three rows. The member wangwu may land in the
        // first or the second row, so the next check accepts either.
        idleUntil(() -> rows.getChildCount() >= 3);
        assertFalse(loading.isShowing());
        assertTrue(text(rows.getChildAt(0), R.id.tv_value).contains("wangwu")
                || text(rows.getChildAt(1), R.id.tv_value).contains("wangwu"));

        // The add control opens an AlertDialog. findEdit digs its text field out of the dialog's
        // view tree, the name is typed in, and the positive button sends it to /abroad/members;
        // the store's member count afterwards must read "4".
        persons.findViewById(R.id.tv_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText number = findEdit((ViewGroup) dialog.getWindow().getDecorView());
        number.setText("lisi");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitKey(server, "/abroad/members");
        assertEquals("4", server.store().find("trips", "groupguid", "TG1").get("membernum"));

        // the host's approval action reaches the page, which opens the approval page (24) for this trip
        page.findViewById(R.id.action_approval).performClick();
        // Lets the work posted by the click run before the next started activity is read.
        // Otherwise getNextStartedActivity could still be null.
        MessagesServer.idleFor(10);
        android.content.Intent approval = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(com.renrirex.iplat4mandroid.view.beans.SimpleBackPage.FOREIGNAFFAIRSDETAILSEXAN.getValue(),
                approval.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("TG1", approval.getBundleExtra("BUNDLE_KEY_ARGS").getString("groupguid"));
    }

    /**
     * Depth-first search that checks children in order and descends into a nested group before
     * moving to later siblings. It returns the first EditText found, or null when there is none;
     * in that case the caller fails at setText.
     */
    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEdit((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tripApprovalNeedsTheNextStepThenLeavesTheList() throws Exception {
        // The approval page is opened from arguments alone, group guid and task id, without the
        // trip bean used by the detail page.
        Bundle args = new Bundle();
        args.putString("groupguid", "TG1");
        args.putString("taskId", "TK1");
        SimpleBackActivity page = openPage(from -> UIHelper.showForeignAffairsExamN(from, args));
        Button yes = page.findViewById(R.id.buttonYes);
        Button no = page.findViewById(R.id.buttonNo);
        // The Yes button's tag turns "Y" once the approval info has loaded. Clicking before that
        // point would test a page that has not loaded.
        idleUntil(() -> "Y".equals(yes.getTag()));
        // canreturn 1: rejecting is offered, and approving waits for a next step
        assertEquals(View.VISIBLE, no.getVisibility());
        ((EditText) page.findViewById(R.id.et_comment)).setText("ok");
        yes.performClick();
        // With a comment typed but no next step chosen, Yes sends nothing to the approve endpoint.
        assertEquals(0, server.requests("/iPlatMBS/rest/abroad/approve").size());

        // Opens the next-step chooser and picks its first item. The store later records that
        // choice as the transition "toLeader".
        page.findViewById(R.id.rl_nextStepChoice).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        yes.performClick();
        // The second Yes click sends the approval carrying the comment typed earlier. The page
        // then finishes and sets the static ifhandled flag.
        assertEquals("ok", awaitKey(server, "/abroad/approve").data().getString("comment"));
        idleUntil(page::isFinishing);
        assertTrue(ForeignAffairsDetailFragment.ifhandled);
        assertEquals("approved", server.store().find("trips", "groupguid", "TG1").get("state"));
        assertEquals("toLeader", server.store().find("trips", "groupguid", "TG1").get("transition"));
    }

    /**
     * Message type for the meeting page. The detail URL holds {guid} and {userLabel} placeholders,
     * and the two submit rules (op codes 1 and 2) become the decision buttons in the next test.
     */
    private static MessageType meetingType() {
        MessageType type = new MessageType();
        type.setDetailRequestUrl("http://localhost/iPlatMBS/rest/meetings/detail/{guid}/{userLabel}");
        List<SubmitRules> rules = new ArrayList<>();
        for (String[] r : new String[][]{{"1", "参加"}, {"2", "请假"}}) {
            SubmitRules rule = new SubmitRules();
            rule.setOpTypeCode(r[0]);
            rule.setOpTypeCName(r[1]);
            rules.add(rule);
        }
        type.setLsSubmitRules(rules);
        return type;
    }

    /**
     * Opens the meeting page for message M1 with the given body. The tests pass "G1,U_zhangsan",
     * which yields the two rule buttons, and "G1,N_zhangsan", which yields only a close button.
     */
    private SimpleBackActivity openMeeting(String body) {
        Meeting meeting = new Meeting();
        meeting.setMsgNo("M1");
        meeting.setBody(body);
        Bundle args = bundle("meeting", meeting);
        args.putSerializable("messageTypes", meetingType());
        return openPage(from -> UIHelper.showMeetingDetails(from, args));
    }

    @Test
    public void meetingShowsFieldsInOrderAndADecisionClosesTheTodo() throws Exception {
        SimpleBackActivity page = openMeeting("G1,U_zhangsan");
        LinearLayout buttons = page.findViewById(R.id.ll_submitButton);
        // Waits for one button per submit rule, two in all; this wait also guarantees that the
        // detail reply has arrived.
        idleUntil(() -> buttons.getChildCount() == 2);
        TableLayout fields = page.findViewById(R.id.tl_genInfo);
        // Field rows keep the server's order: the meeting name first, then the place.
        assertEquals("会议名称: ", text(fields.getChildAt(0), R.id.tv_field));
        assertEquals("季度经营分析会", text(fields.getChildAt(0), R.id.tv_value));
        assertEquals("地点: ", text(fields.getChildAt(1), R.id.tv_field));

        ((EditText) page.findViewById(R.id.et_inputText)).setText("准时参加");
        // The first button carries op code 1. The decision request must hold opType "1" and oOrU
        // "U_zhangsan", the second part of the body, and M1 ends up closed.
        buttons.getChildAt(0).performClick();
        org.json.JSONObject decision = awaitKey(server, "/meetings/decision").data();
        assertEquals("1", decision.getString("opType"));
        assertEquals("U_zhangsan", decision.getString("oOrU"));
        idleUntil(page::isFinishing);
        assertEquals("closed", server.store().find("messages", "msgNo", "M1").get("state"));
    }

    @Test
    public void meetingForInformationOnlyOffersClosingTheTodo() throws Exception {
        SimpleBackActivity page = openMeeting("G1,N_zhangsan");
        LinearLayout buttons = page.findViewById(R.id.ll_submitButton);
        // With the N_ body, the page offers a single 关闭待办 button. That button closes the message
        // through /messages/M1/close/zhangsan.
        idleUntil(() -> buttons.getChildCount() == 1);
        assertEquals("关闭待办", ((Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        awaitKey(server, "/messages/M1/close/zhangsan");
        idleUntil(page::isFinishing);
    }

    @Test
    public void friendRequestIsApprovedIntoTheChosenGroup() throws Exception {
        // The body "lisi;我是李四" is split at ';'; the part after it is shown as the verification
        // message once the page has loaded.
        FriendApp friend = new FriendApp();
        friend.setMsgNo("F1");
        friend.setFriendEmpId("lisi");
        friend.setBody("lisi;我是李四");
        SimpleBackActivity page = openPage(from -> UIHelper.showFriendDetails(from, bundle("friendApp", friend)));
        TextView verify = page.findViewById(R.id.tv_verifyMessage_value);
        idleUntil(() -> verify.getText().length() > 0);
        assertEquals("我是李四", verify.getText().toString());

        // approving before a group is chosen sends nothing
        page.findViewById(R.id.btn_approve).performClick();
        // The approval endpoint must have had no request at this point.
        assertEquals(0, server.requests("/iPlatMBS/rest/friends/applications/approval").size());

        // The group row opens a PopupWindow held in the fragment's private field mPW, which is
        // read by reflection. It offers two groups; picking the second shows 朋友 and later stores
        // group FG2.
        page.findViewById(R.id.rl_friendgroup).performClick();
        FriendDetailFragment detail = MessagesServer.page(page, FriendDetailFragment.class);
        PopupWindow popup = ReflectionHelpers.getField(detail, "mPW");
        RadioGroup groups = popup.getContentView().findViewById(R.id.rg_friendgroup);
        assertEquals(2, groups.getChildCount());
        groups.getChildAt(1).performClick();
        assertEquals("朋友", ((TextView) page.findViewById(R.id.tv_friendgroup_value)).getText().toString());

        page.findViewById(R.id.btn_approve).performClick();
        // The approval goes out as a group settlement request. Afterwards the friend lisi is in
        // group FG2 and message F1 is closed.
        awaitKey(server, "/friends/groups/settlement");
        idleUntil(page::isFinishing);
        assertEquals("FG2", server.store().find("friends", "friendId", "lisi").get("groupGuid"));
        assertEquals("closed", server.store().find("messages", "msgNo", "F1").get("state"));
    }
}
