package com.renrirex.stubserver.oldest;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;
import com.renrirex.stubserver.core.CoreModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Services of the oldest screens: the old portal's app list, the old password change and the
 * schedule entries that CalendarSync copies into the device calendar (table calendarEntries).
 */
public class OldestModule implements MbsModule {

    private static final String[] CAL_COLUMNS = {"title", "description", "eventLocation",
            "dtstart", "dtend", "isfull"};

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/MA0000.query", OldestModule::query)
                .service("platmbs/MP50.resetPassword", OldestModule::resetPassword)
                .service("spesmobile/SMPOCalInfoMobileClient.getCalInfo", OldestModule::calInfo);
    }

    /**
     * platmbs/MA0000.query: block inqu_status (appDeviceType). Block "result": the apps the
     * token's user may use on that device type (anonymous: the apps open to everybody); an HTML
     * app the user has "installed" (a row of downloads, MA0000.downloadApp) has installStatus "1",
     * any other no installStatus (the app draws and offers the install only while it is absent).
     */
    static Object query(Call call) {
        Store store = call.store();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> app : CoreModule.visibleApps(store, call.user(),
                deviceType(call))) {
            Map<String, Object> row = CoreModule.appRow(store, app);
            boolean installed = false;
            for (Map<String, Object> download : store.findAll("downloads", "appCode", app.get("appCode"))) {
                installed |= call.userId() != null && call.userId().equals(download.get("userId"));
            }
            row.remove("installStatus");
            if (installed) {
                row.put("installStatus", "1");
            }
            rows.add(row);
        }
        EiInfo reply = Replies.ok(rows.isEmpty() ? "应用列表为空" : "查询成功");
        Replies.block(reply, "result", rows, CoreModule.APP_COLUMNS);
        return reply;
    }

    /**
     * platmbs/MP50.resetPassword: attr parameter_userid, block inqu_status (oldPasswd, newPasswd).
     * The old password must be the user's; then the new one replaces it.
     */
    static Object resetPassword(Call call) {
        Map<String, Object> user = call.store().find("users", "userId", call.attr("parameter_userid"));
        if (user == null) {
            return Replies.status(IPlat4MServiceStatus.INVALID_USER, "用户不存在");
        }
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "inqu_status");
        Map<String, Object> row = rows.isEmpty() ? null : rows.get(0);
        if (row == null || !String.valueOf(user.get("password")).equals(String.valueOf(row.get("oldPasswd")))) {
            return Replies.status(IPlat4MServiceStatus.INVALID_PASSWORD, "原密码错误");
        }
        Object newPasswd = row.get("newPasswd");
        if (newPasswd == null || String.valueOf(newPasswd).isEmpty()) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "新密码为空");
        }
        user.put("password", String.valueOf(newPasswd));
        return Replies.ok("密码已修改");
    }

    /**
     * spesmobile/SMPOCalInfoMobileClient.getCalInfo: attrs "userid " and "lastUpdateTime " (the
     * app writes both names with a trailing space). Block "result": the user's entries updated on
     * or after that day (yyyy-MM-dd prefix).
     */
    static Object calInfo(Call call) {
        String userId = trimmed(call, "userid ");
        String since = trimmed(call, "lastUpdateTime ");
        String sinceDay = since != null && since.length() >= 10 ? since.substring(0, 10) : "";
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> entry : call.store().findAll("calendarEntries", "userId", userId)) {
            if (String.valueOf(entry.get("updated")).compareTo(sinceDay) >= 0) {
                rows.add(entry);
            }
        }
        EiInfo reply = Replies.ok("查询成功");
        Replies.block(reply, "result", rows, CAL_COLUMNS);
        return reply;
    }

    private static String deviceType(Call call) {
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "inqu_status");
        Object value = rows.isEmpty() ? null : rows.get(0).get("appDeviceType");
        return value == null || String.valueOf(value).isEmpty() ? null : String.valueOf(value);
    }

    private static String trimmed(Call call, String name) {
        String value = call.attr(name);
        if (value == null) {
            value = call.attr(name.trim());
        }
        return value == null ? null : value.trim();
    }
}
