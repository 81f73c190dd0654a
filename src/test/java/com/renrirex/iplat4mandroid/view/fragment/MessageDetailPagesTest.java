/*
 * Robolectric tests of the announcement detail, general message detail, linked to-do web page, zip
 * attachment and file attachment pages, run against a stub server that is started and stopped
 * around each test. Each test opens its page through UIHelper with one bundled argument. It then
 * checks the rendered views, the activity started by a click, or the request the page sent, and in
 * the detail tests the store state after closing.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.awaitKey;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.bundle;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.idleUntil;
import static com.renrirex.iplat4mandroid.view.fragment.MessagesServer.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.TestIPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.beans.AnnouncementListBeans;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mandroid.view.beans.GeneralCaseforDeletion;
import com.renrirex.iplat4mandroid.view.beans.MessageType;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Announcement and general message details, the to-do web page, attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestIPlat4MApp.class)
public class MessageDetailPagesTest {
    /**
     * Stub server for the current test. It also hosts the web page and attachment files through
     * server.host().
     */
    private MbsServer server;

    @Before
    public void start() {
        server = MessagesServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds an attachment from a display name and a URL; the URL points at a file on the stub
     * host.
     */
    private static Attachments attachment(String name, String url) {
        Attachments a = new Attachments();
        a.setAttachmentName(name);
        a.setAttachmentUrl(url);
        return a;
    }

    @Test
    public void announcementDetailShowsTheNoticeAndCloseMarksItRead() throws Exception {
        // The announcement bean carries only docid d1. The title and text appear only after the
        // page has fetched the rest from the server, hence the wait on the title.
        AnnouncementListBeans.DataBean.ListBean d1 = new Gson().fromJson("{\"docid\":\"d1\"}",
                AnnouncementListBeans.DataBean.ListBean.class);
        SimpleBackActivity page = openPage(from -> UIHelper.showMessageDetails(from, bundle("listBean", d1)));
        TextView title = MessagesServer.page(page, MessageDetailFragment.class).getView().findViewById(R.id.tv_title);
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("关于元旦放假的通知", title.getText().toString());
        assertEquals("元旦放假一天。", ((TextView) page.findViewById(R.id.tv_detail_abstract)).getText().toString().trim());

        // Close sends the read status for d1 before the page finishes. Afterwards the store holds
        // exactly one read record for d1.
        page.findViewById(R.id.btn_close).performClick();
        awaitKey(server, "readAnnouncementStatus");
        assertTrue(page.isFinishing());
        assertEquals(1, server.store().findAll("announcementReads", "docid", "d1").size());
    }

    @Test
    public void generalMessageCloseDeletesItOnTheServer() throws Exception {
        MessageType type = new MessageType();
        type.setMcMessageTypeName("通知提醒");
        GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
        gcd.setMessageType(type);
        gcd.setMsgNo("R2");
        gcd.setSubject("系统将于周六维护");
        SimpleBackActivity page = openPage(from -> UIHelper.showGeneralCase(from, bundle("gcd", gcd)));
        // Title and text are checked without waiting. They come from the bundled message, where
        // the title is the type's name and the text is the subject.
        android.view.View view = MessagesServer.page(page, GeneralCaseDetailFragment.class).getView();
        assertEquals("通知提醒", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("系统将于周六维护", ((TextView) view.findViewById(R.id.tv_detail_abstract)).getText().toString());

        // Close deletes R2 through its /close/ path and finishes the page.
        page.findViewById(R.id.btn_close).performClick();
        awaitKey(server, "/messages/R2/close/zhangsan");
        assertTrue(page.isFinishing());
        assertEquals("closed", server.store().find("messages", "msgNo", "R2").get("state"));
    }

    @Test
    public void linkedTodoTypeOpensItsPageInTheWebView() {
        MessageType type = new MessageType();
        // The type's htmlPath points at the stub host, and the web view must load exactly that
        // URL.
        type.setHtmlPath(server.host() + "/msg/todo.html");
        SimpleBackActivity page = openPage(from -> UIHelper.showSubmissionWebView(from, bundle("messageTypes", type)));
        WebView web = page.findViewById(R.id.wv_todo);
        assertEquals(server.host() + "/msg/todo.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void zipAttachmentListsTheUnpackedEntriesAndOpensThem() throws Exception {
        Attachments zip = attachment("材料.zip", server.host() + "/msg/files/material.zip");
        SimpleBackActivity page = openPage(from -> UIHelper.showZipFileAttachment(from, bundle("attachments", zip)));
        ListView files = page.findViewById(R.id.lvlistfilename);
        // The adapter is set once the zip has been downloaded and read. The zip lists three
        // entries.
        idleUntil(() -> files.getAdapter() != null);
        assertEquals(3, files.getAdapter().getCount());

        // a document opens the attachment page, a nested zip this page again
        files.performItemClick(null, 0, 0);
        Intent doc = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleBackPage.FILEATTACHMENT.getValue(), doc.getIntExtra("BUNDLE_KEY_PAGE", 0));
        files.performItemClick(null, 2, 2);
        Intent nested = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleBackPage.ZIPFILEATTACHMENT.getValue(), nested.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("附录.zip", ((Attachments) nested.getBundleExtra("BUNDLE_KEY_ARGS")
                .getSerializable("attachments")).getAttachmentName());
    }

    @Test
    public void fileAttachmentPageListsTheFileAndAsksForItsPreview() throws Exception {
        // The URL carries the file name as a query parameter. The list shows the attachment name,
        // and a click asks FileService for a preview with fileurl set to the full URL.
        Attachments doc = attachment("议程.doc", server.host() + "/msg/files/agenda.doc?name=议程.doc");
        SimpleBackActivity page = openPage(from -> UIHelper.showFileAttachment(from, bundle("attachments", doc)));
        ListView files = page.findViewById(R.id.lv_attachments);
        assertEquals("议程.doc", files.getAdapter().getItem(0));

        files.performItemClick(null, 0, 0);
        assertEquals(doc.getAttachmentUrl(), awaitKey(server, "FileService/").attr("fileurl"));
    }
}
