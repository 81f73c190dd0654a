package com.renrirex.stubserver.messages;

import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre (seed/messages.json): per-user to-dos and reminders of the portal
 * (messcenter getzxptMsg), announcements (annoncement), meeting tasks, friend requests, overseas
 * trips waiting for approval, the friend groups of the yellow page and the zip service.
 *
 * <p>Tables: msgTypes (the portal's message types: msgType, todoType "todo"/"remind", htmlPath,
 * appUrlschema, submitRule ...), messages (msgNo, userId, msgType, typeCode, subject, body, from,
 * state "open"/"closed"), announcements (docid, title, pubdatestr, author, content, attachmentList,
 * users "*" or ids), announcementReads (userId, docid), meetings (guid, meetingid, the fields
 * resultListInterpreter names, attachemnts), meetingDecisions, friendGroups (empId, cogrGuid,
 * cogrName, cogrSubset), friends (userId, friendId, groupGuid), trips (groupguid, taskId, approver,
 * state, the list fields and one entry per detail section), zipFiles (fileUrl, entries).
 * Closing, deciding, approving and reading change what the next list answers.
 */
public class MessagesModule implements MbsModule {
    static final String OPEN = "open";
    static final String CLOSED = "closed";
    private static final String REST = "/iPlatMBS/rest";
    /** The columns of a trip row in the to-do list, with their labels (keymap). */
    private static final String[][] TRIP_FIELDS = {{"groupname", "团组名称"}, {"leadername", "团长"},
            {"membernum", "人数"}, {"visitdate", "出访日期"}, {"visitnation", "出访国家"},
            {"numofday", "天数"}, {"isurge", "加急"}, {"groupguid", "团组编号"}, {"taskId", "任务"},
            {"activityName", "环节"}};

    @Override
    public void register(Registry r) {
        r.rest("GET /messcenter/getzxptMsg/{userId}", MessagesModule::portalMessages)
                .rest("GET /annoncement/getAnnouncementList/{userId}/{page}/{type}/{belongto}", MessagesModule::announcements)
                .service("annoncement/getAnnouncementDetail", MessagesModule::announcementDetail)
                .service("annoncement/readAnnouncementStatus", MessagesModule::readAnnouncement)
                .rest("PUT " + REST + "/messages/{msgNo}/close/{empCode}", MessagesModule::closeMessage)
                .rest("GET " + REST + "/messages/types/{userId}", MessagesModule::messageTypes)
                .rest("GET " + REST + "/messages/{empId}/types/{typeCode}", MessagesModule::messagesOfType)
                .rest("GET " + REST + "/meetings/{empId}", call -> messagesOfCode(call, "SPES_MEETING_TASK"))
                .rest("GET " + REST + "/meetings/detail/{guid}/{userLabel}", MessagesModule::meetingDetail)
                .rest("POST " + REST + "/meetings/decision", MessagesModule::meetingDecision)
                .rest("GET " + REST + "/friends/{empId}/applications", call -> messagesOfCode(call, "BSW_YELLOWPAGE_FRIEND"))
                .rest("POST " + REST + "/friends/applications/approval", call -> friendReply(call, true))
                .rest("POST " + REST + "/friends/applications/rejection", call -> friendReply(call, false))
                .rest("POST " + REST + "/friends/groups/settlement", MessagesModule::settleFriend)
                .service("spesmobile/yellowPage.queryOrgListByOrgCode", MessagesModule::friendGroups)
                .rest("GET " + REST + "/abroad/{empId}/tasks", MessagesModule::trips)
                .rest("GET " + REST + "/abroad/groups/{groupguid}/{section}", MessagesModule::tripSection)
                .rest("POST " + REST + "/abroad/approve", call -> decideTrip(call, true))
                .rest("POST " + REST + "/abroad/reject", call -> decideTrip(call, false))
                .rest("POST " + REST + "/abroad/members", MessagesModule::addTripMember)
                .service("spesmobile/ZipFileService.unZipFileService", MessagesModule::unzip);
    }

    // ------------------------------------------------------------------ replies

    static JSONObject reply(Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", 1);
        reply.put("msg", "");
        reply.put("data", data == null ? new JSONObject() : data);
        return reply;
    }

    static JSONObject fail(String msg) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", -1);
        reply.put("msg", msg);
        reply.put("data", new JSONObject());
        return reply;
    }

    static String text(Map<String, Object> row, String column) {
        Object value = row.get(column);
        return value == null ? "" : String.valueOf(value);
    }

    static JSONObject json(Map<String, Object> row) throws JSONException {
        return (JSONObject) Store.toJson(row);
    }

    /** The open messages of a user, in seed order. */
    static List<Map<String, Object>> openMessages(Store store, String userId) {
        List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.findAll("messages", "userId", userId)) {
            if (OPEN.equals(text(m, "state"))) {
                open.add(m);
            }
        }
        return open;
    }

    static JSONObject messageJson(Map<String, Object> m) throws JSONException {
        JSONObject item = new JSONObject();
        for (String column : new String[]{"msgNo", "body", "typeName", "typeCode", "readStatus", "from",
                "to", "subject", "creationDate", "identification", "proxy", "url"}) {
            item.put(column, text(m, column));
        }
        return item;
    }

    // ------------------------------------------------------------------ portal to-dos and reminders

    /** messcenter getzxptMsg/ID: every message type with the user's open messages of that type. */
    static Object portalMessages(Call call) throws JSONException {
        String userId = call.pathParam("userId");
        if (call.store().find("users", "userId", userId) == null) {
            return fail("用户不存在：" + userId);
        }
        List<Map<String, Object>> open = openMessages(call.store(), userId);
        JSONArray types = new JSONArray();
        for (Map<String, Object> type : call.store().table("msgTypes")) {
            JSONObject bean = json(type);
            JSONArray messages = new JSONArray();
            for (Map<String, Object> m : open) {
                if (text(m, "msgType").equals(text(type, "msgType"))) {
                    messages.put(messageJson(m));
                }
            }
            bean.put("messages", messages);
            types.put(bean);
        }
        JSONObject reply = reply(types);
        reply.put("status", "1");
        return reply;
    }

    /** The message types (the same beans as the portal list, without messages). */
    static Object messageTypes(Call call) throws JSONException {
        JSONArray types = new JSONArray();
        for (Map<String, Object> type : call.store().table("msgTypes")) {
            types.put(json(type));
        }
        JSONObject data = new JSONObject();
        data.put("messageTypes", types);
        return reply(data);
    }

    static Object messagesOfType(Call call) throws JSONException {
        JSONArray messages = new JSONArray();
        for (Map<String, Object> m : openMessages(call.store(), call.pathParam("empId"))) {
            if (text(m, "msgType").equals(call.pathParam("typeCode"))) {
                messages.put(messageJson(m));
            }
        }
        JSONObject data = new JSONObject();
        data.put("messages", messages);
        return reply(data);
    }

    static Object messagesOfCode(Call call, String typeCode) throws JSONException {
        JSONArray messages = new JSONArray();
        for (Map<String, Object> m : openMessages(call.store(), call.pathParam("empId"))) {
            if (typeCode.equals(text(m, "typeCode"))) {
                messages.put(messageJson(m));
            }
        }
        JSONObject data = new JSONObject();
        data.put("messages", messages);
        return reply(data);
    }

    /** PUT .../messages/{msgNo}/close/{empCode}: the user's open message is closed. */
    static Object closeMessage(Call call) throws JSONException {
        Map<String, Object> m = message(call.store(), call.pathParam("msgNo"), call.pathParam("empCode"));
        if (m == null) {
            return fail("消息不存在或已处理：" + call.pathParam("msgNo"));
        }
        m.put("state", CLOSED);
        return reply(null);
    }

    static Map<String, Object> message(Store store, String msgNo, String userId) {
        for (Map<String, Object> m : store.findAll("messages", "msgNo", msgNo)) {
            if (text(m, "userId").equals(userId) && OPEN.equals(text(m, "state"))) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ announcements

    static boolean announcedTo(Map<String, Object> a, String userId) {
        String users = text(a, "users");
        return users.equals("*") || ("," + users + ",").contains("," + userId + ",");
    }

    static boolean read(Store store, String userId, String docid) {
        for (Map<String, Object> r : store.findAll("announcementReads", "userId", userId)) {
            if (text(r, "docid").equals(docid)) {
                return true;
            }
        }
        return false;
    }

    /** The announcements for the user that he has not read (closed), newest first as seeded. */
    static Object announcements(Call call) throws JSONException {
        String userId = call.pathParam("userId");
        JSONArray list = new JSONArray();
        for (Map<String, Object> a : call.store().table("announcements")) {
            if (announcedTo(a, userId) && !read(call.store(), userId, text(a, "docid"))) {
                JSONObject item = new JSONObject();
                item.put("title", text(a, "title"));
                item.put("pubdatestr", text(a, "pubdatestr"));
                item.put("docid", text(a, "docid"));
                list.put(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return reply(data);
    }

    static Object announcementDetail(Call call) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> a = call.store().find("announcements", "docid", data.optString("docId"));
        if (a == null || !announcedTo(a, data.optString("empCode"))) {
            return fail("公告不存在");
        }
        JSONObject detail = json(a);
        detail.remove("users");
        JSONObject reply = new JSONObject();
        reply.put("list", new JSONArray().put(detail));
        return reply(reply);
    }

    /** readAnnouncementStatus: the announcement is read (closed) for that user. */
    static Object readAnnouncement(Call call) throws JSONException {
        JSONObject data = call.data();
        String userId = data.optString("empcode");
        String docid = data.optString("docid");
        if (call.store().find("announcements", "docid", docid) == null) {
            return fail("公告不存在");
        }
        if (!read(call.store(), userId, docid)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("userId", userId);
            row.put("docid", docid);
            row.put("source", data.optString("source"));
            call.store().insert("announcementReads", row);
        }
        return reply(null);
    }

    // ------------------------------------------------------------------ meetings

    static Object meetingDetail(Call call) throws JSONException {
        Map<String, Object> meeting = call.store().find("meetings", "guid", call.pathParam("guid"));
        if (meeting == null) {
            return fail("会议不存在");
        }
        return reply(json(meeting));
    }

    /** A decision on a meeting task closes the to-do and is kept in meetingDecisions. */
    static Object meetingDecision(Call call) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> meeting = call.store().find("meetings", "meetingid", data.optString("meetingid"));
        if (meeting == null) {
            return fail("会议不存在");
        }
        Map<String, Object> row = Store.toMap(data);
        row.put("userId", call.userId());
        call.store().insert("meetingDecisions", row);
        Map<String, Object> m = message(call.store(), data.optString("msgNo"), call.userId());
        if (m != null) {
            m.put("state", CLOSED);
        }
        return reply(null);
    }

    // ------------------------------------------------------------------ friends

    static Object friendGroups(Call call) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map<String, Object> g : call.store().findAll("friendGroups", "empId", call.data().optString("empId"))) {
            JSONObject item = json(g);
            item.remove("empId");
            list.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("resultList", list);
        return reply(data);
    }

    /** Approval or rejection of a friend request closes it; an approved one waits for its group. */
    static Object friendReply(Call call, boolean approve) throws JSONException {
        JSONObject data = call.data();
        String userId = data.optString("loginName");
        Map<String, Object> m = message(call.store(), data.optString("inviteNo_str"), userId);
        if (m == null || !text(m, "from").equals(data.optString("memberId_str"))) {
            return fail("好友申请不存在或已处理");
        }
        m.put("state", CLOSED);
        if (approve) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("userId", userId);
            row.put("friendId", data.optString("memberId_str"));
            row.put("groupGuid", "");
            call.store().insert("friends", row);
        }
        return reply(null);
    }

    /** The approved friend is filed into one of the user's groups. */
    static Object settleFriend(Call call) throws JSONException {
        JSONObject data = call.data();
        String userId = data.optString("userLabel");
        boolean ownGroup = false;
        for (Map<String, Object> g : call.store().findAll("friendGroups", "empId", userId)) {
            ownGroup |= text(g, "cogrGuid").equals(data.optString("cogrGuid"));
        }
        if (!ownGroup) {
            return fail("分组不存在");
        }
        for (Map<String, Object> f : call.store().findAll("friends", "userId", userId)) {
            if (text(f, "friendId").equals(data.optString("coguCode"))) {
                f.put("groupGuid", data.optString("cogrGuid"));
                return reply(null);
            }
        }
        return fail("不是好友：" + data.optString("coguCode"));
    }

    // ------------------------------------------------------------------ overseas trips

    /** The trips waiting for the user's approval (state open). */
    static Object trips(Call call) throws JSONException {
        JSONArray keymap = new JSONArray();
        for (String[] field : TRIP_FIELDS) {
            keymap.put(new JSONObject().put(field[0], field[1]));
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> t : call.store().findAll("trips", "approver", call.pathParam("empId"))) {
            if (OPEN.equals(text(t, "state"))) {
                JSONObject row = new JSONObject();
                for (String[] field : TRIP_FIELDS) {
                    row.put(field[0], text(t, field[0]));
                }
                list.put(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("keymap", keymap);
        data.put("resultlist", list);
        JSONObject reply = reply(data);
        reply.put("status", "1");
        return reply;
    }

    /** One section of a trip (getAbroad, getPerson, getFile, getAdvice, getGroupwork ...) as seeded. */
    static Object tripSection(Call call) throws JSONException {
        Map<String, Object> trip = call.store().find("trips", "groupguid", call.pathParam("groupguid"));
        if (trip == null) {
            return fail("团组不存在");
        }
        Object section = ((Map<?, ?>) trip.get("sections")).get(call.pathParam("section"));
        if (section == null) {
            return fail("无此信息：" + call.pathParam("section"));
        }
        return reply(Store.toJson(section));
    }

    /** Approve or reject: the trip leaves the approver's list; the advice joins its getAdvice section. */
    @SuppressWarnings("unchecked")
    static Object decideTrip(Call call, boolean approve) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> trip = call.store().find("trips", "groupguid", data.optString("groupguid"));
        JSONObject result = new JSONObject();
        if (trip == null || !OPEN.equals(text(trip, "state")) || !text(trip, "taskId").equals(data.optString("taskId"))
                || !text(trip, "approver").equals(data.optString("userLabel"))) {
            result.put("result", "error");
            result.put("errorMsg", "该任务已处理或不属于您");
            return reply(result);
        }
        trip.put("state", approve ? "approved" : "rejected");
        trip.put("transition", data.optString("transitionName"));
        Map<String, Object> advice = new LinkedHashMap<String, Object>();
        advice.put("advice", data.optString("comment"));
        advice.put("opera", data.optString("userLabel"));
        advice.put("advicetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        advice.put("flowType", approve ? "1" : "0");
        advice.put("flowTypeName", approve ? "同意" : "退回");
        Map<String, Object> sections = (Map<String, Object>) trip.get("sections");
        Map<String, Object> advices = (Map<String, Object>) sections.get("getAdvice");
        ((List<Object>) advices.get("resultlist")).add(advice);
        result.put("result", "success");
        return reply(result);
    }

    /** A member by employee number joins the trip's getPerson section; unknown numbers are refused. */
    @SuppressWarnings("unchecked")
    static Object addTripMember(Call call) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> trip = call.store().find("trips", "groupguid", data.optString("groupguid"));
        Map<String, Object> user = call.store().find("users", "userId", data.optString("personlabel"));
        JSONObject result = new JSONObject();
        if (trip == null || user == null) {
            result.put("result", "error");
            result.put("data", new JSONObject().put("errorMsg", "工号不存在：" + data.optString("personlabel")));
            return reply(result);
        }
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        person.put("personlabel", text(user, "userId"));
        person.put("personname", text(user, "userName"));
        Map<String, Object> persons = (Map<String, Object>) ((Map<String, Object>) trip.get("sections")).get("getPerson");
        ((List<Object>) persons.get("resultlist")).add(person);
        trip.put("membernum", String.valueOf(((List<Object>) persons.get("resultlist")).size()));
        result.put("result", "success");
        return reply(result);
    }

    // ------------------------------------------------------------------ zip attachments

    /** ZipFileService.unZipFileService: the entries of the zip at fileUrlPathParam. */
    static Object unzip(Call call) throws JSONException {
        Map<String, Object> zip = call.store().find("zipFiles", "fileUrl", call.data().optString("fileUrlPathParam"));
        if (zip == null) {
            return fail("文件不存在");
        }
        return reply(Store.toJson(zip.get("entries")));
    }
}
