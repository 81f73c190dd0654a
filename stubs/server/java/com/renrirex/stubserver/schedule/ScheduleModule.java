package com.renrirex.stubserver.schedule;

import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Reply;
import com.renrirex.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Personal schedules (seed/schedule.json, table "schedules"): the REST paths that the app's string
 * resources urlforschedulelist, urlfornewschedulesubmit, urlfornewschedulechange and
 * urlfordeleteaschedule name, plus the attachment files that the entries point at.
 *
 * <p>Every row has a change stamp "updated" (yyyy-MM-dd HH:mm:ss). The list answers the rows of one
 * owner changed at or after the startTime it is asked for, with the server time to ask from next;
 * a deleted row stays as state "0" so that the next sync removes it from the phone. Seed rows are
 * stamped with the time the server started, and "{thisMonth}" / "{nextMonth}" in their times stand
 * for the current and the next month (yyyy-MM), so the seed entries fall near today. Empty fields
 * and a repeatType "0" (no repeat) are left out of the list items, as the app reads them when present.
 */
public class ScheduleModule implements MbsModule {
    static final String TABLE = "schedules";
    private static final String[] FIELDS = {"guid", "title", "where", "isAllday", "startTime",
            "endTime", "owner", "memo", "module", "resource", "repeatType"};

    private final Date started = new Date();

    @Override
    public void register(Registry registry) {
        registry.rest("GET /iPlatMBS/rest/schedule/list", this::list);
        registry.rest("POST /iPlatMBS/rest/schedule/submit", this::submit);
        registry.rest("POST /iPlatMBS/rest/schedule/update", this::update);
        registry.rest("POST /iPlatMBS/rest/schedule/delete", this::delete);
        registry.rest("GET /iPlatMBS/rest/schedule/attachment/{guid}", this::attachment);
    }

    private static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Stamps the seed rows and fills in their month placeholders, once. */
    private List<Map<String, Object>> rows(Store store) {
        List<Map<String, Object>> rows = store.table(TABLE);
        Calendar month = Calendar.getInstance();
        month.setTime(started);
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        for (Map<String, Object> row : rows) {
            if (row.get("updated") == null) {
                for (String key : new String[]{"startTime", "endTime"}) {
                    Object value = row.get(key);
                    if (value != null) {
                        row.put(key, String.valueOf(value).replace("{thisMonth}", thisMonth)
                                .replace("{nextMonth}", nextMonth));
                    }
                }
                if (row.get("state") == null) {
                    row.put("state", "1");
                }
                row.put("updated", stamp(started));
            }
        }
        return rows;
    }

    private static JSONObject reply(String status, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("data", data);
        return json;
    }

    private static JSONObject failure(String msg) throws JSONException {
        JSONObject json = reply("-1", new JSONObject());
        json.put("msg", msg);
        return json;
    }

    /** GET list?userId=U&startTime=yyyy-MM-dd HH:mm:ss: U's entries changed since startTime. */
    Object list(Call call) throws JSONException {
        String userId = call.query("userId");
        String since = call.query("startTime");
        if (userId == null || userId.isEmpty()) {
            return failure("缺少用户");
        }
        JSONArray items = new JSONArray();
        for (Map<String, Object> row : rows(call.store())) {
            if (!userId.equals(row.get("owner"))
                    || (since != null && String.valueOf(row.get("updated")).compareTo(since) < 0)) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("state", row.get("state"));
            for (String field : FIELDS) {
                Object value = row.get(field);
                if (value != null && !"".equals(value) && !("repeatType".equals(field) && "0".equals(value))) {
                    item.put(field, value);
                }
            }
            item.put("isAllday", item.optString("isAllday", "N"));
            item.put("attachemnts", files(row));
            items.put(item);
        }
        JSONObject data = new JSONObject();
        data.put("serverTime", stamp(new Date()));
        data.put("data", items);
        return reply("1", data);
    }

    /** The attachments of an entry as the app reads them (the file content stays here). */
    @SuppressWarnings("unchecked")
    private static JSONArray files(Map<String, Object> row) throws JSONException {
        JSONArray out = new JSONArray();
        Object files = row.get("attachemnts");
        for (Object file : files instanceof List ? (List<Object>) files : new ArrayList<Object>()) {
            Map<String, Object> map = (Map<String, Object>) file;
            JSONObject item = new JSONObject();
            for (String key : new String[]{"attachmentGuid", "attachmentName", "attachmentType",
                    "attachmentSize", "attachmentUrl"}) {
                item.put(key, map.get(key) == null ? "" : map.get(key));
            }
            out.put(item);
        }
        return out;
    }

    /** The owner's live entry with the guid, or null. */
    private Map<String, Object> own(Call call, String userId, String guid) {
        for (Map<String, Object> row : rows(call.store())) {
            if (String.valueOf(row.get("guid")).equals(guid) && "1".equals(row.get("state"))
                    && userId != null && userId.equals(row.get("owner"))) {
                return row;
            }
        }
        return null;
    }

    /** Copies the editor's fields (ServerConfig's keys) into the row and stamps it. */
    private static void fill(Map<String, Object> row, JSONObject data) {
        row.put("title", data.optString("title"));
        row.put("where", data.optString("where"));
        row.put("startTime", data.optString("start"));
        row.put("endTime", data.optString("end"));
        row.put("memo", data.optString("memo"));
        row.put("isAllday", data.optString("allDay", "N"));
        row.put("module", data.optString("module"));
        row.put("resource", data.optString("resource"));
        row.put("repeatType", data.optString("repeatType", "0"));
        row.put("reminder", data.optString("reminder", "0"));
        row.put("updated", stamp(new Date()));
    }

    /** POST submit: a new entry of data.userid; answers its guid as data.cl. */
    Object submit(Call call) throws JSONException {
        JSONObject data = call.data();
        String userId = data.optString("userid");
        if (userId.isEmpty() || data.optString("title").isEmpty()) {
            return failure("缺少用户或标题");
        }
        rows(call.store());
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("guid", UUID.randomUUID().toString());
        row.put("owner", userId);
        row.put("state", "1");
        fill(row, data);
        call.store().insert(TABLE, row);
        return reply("1", new JSONObject().put("cl", row.get("guid")));
    }

    /** POST update: the entry data.id of data.userid gets the new fields. */
    Object update(Call call) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> row = own(call, data.optString("userid"), data.optString("id"));
        if (row == null) {
            return failure("日程不存在");
        }
        fill(row, data);
        return reply("1", new JSONObject().put("cl", row.get("guid")));
    }

    /** POST delete: the entry data.id of data.userId becomes state "0"; data.successful tells. */
    Object delete(Call call) throws JSONException {
        JSONObject data = call.data();
        Map<String, Object> row = own(call, data.optString("userId"), data.optString("id"));
        if (row != null) {
            row.put("state", "0");
            row.put("updated", stamp(new Date()));
        }
        return reply("1", new JSONObject().put("successful", String.valueOf(row != null)));
    }

    /** GET attachment/{guid}: the file of an attachment that an entry names. */
    @SuppressWarnings("unchecked")
    Object attachment(Call call) {
        String guid = call.pathParam("guid");
        for (Map<String, Object> row : rows(call.store())) {
            Object files = row.get("attachemnts");
            for (Object file : files instanceof List ? (List<Object>) files : new ArrayList<Object>()) {
                Map<String, Object> map = (Map<String, Object>) file;
                if (guid.equals(map.get("attachmentGuid"))) {
                    return new Reply(200, "application/octet-stream",
                            String.valueOf(map.get("content")).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new Reply(404, "text/plain", "no such attachment".getBytes(StandardCharsets.UTF_8));
    }
}
