package com.renrirex.stubserver.core;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Reply;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Sessions;
import com.renrirex.stubserver.Store;
import com.renrirex.stubserver.home.HomeModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Core services: login, the token checks, the app-info and app-status queries and the
 * visit/download counters, the package download. State: tables users, apps, groups, packages
 * (seed/core.json), tokens, visits, downloads.
 */
public class CoreModule implements MbsModule {
    /** The properties of the app's AppInfo bean, the columns of app rows. */
    public static final String[] APP_COLUMNS = {"appCode", "appName", "appIcon", "appDeviceType",
            "appAuthType", "appVersionPack", "screen", "versionExternalNo", "projCode", "groupCode",
            "groupName", "groupIcon", "appCount", "installStatus"};

    @Override
    public void register(Registry registry) {
        registry.service(MbsServer.LOGIN_KEY, CoreModule::login)
                .service("platmbs/MA0000.verficationToken", CoreModule::verificationToken)
                .service("platmbs/MP50.accountCheck", CoreModule::accountCheck)
                .service("MA0000.getAppInfoByAppcode", CoreModule::appInfoByAppcode)
                .service("MPAM10.getAppStatus", CoreModule::appStatus)
                .service("MA0000.insertVisitedApp", CoreModule::insertVisitedApp)
                .service("MA0000.downloadApp", CoreModule::downloadApp)
                .rest("GET /iPlatMBS/d", CoreModule::apk);
    }

    /** LoginService: the password is checked against table users; a fresh token on success. */
    public static Object login(Call call) {
        Store store = call.store();
        String userId = call.attr("parameter_userid");
        String password = call.attr("parameter_password");
        Map<String, Object> user = store.find("users", "userId", userId);
        if (user == null) {
            return Replies.status(IPlat4MServiceStatus.INVALID_USER, "用户不存在");
        }
        if (password == null || !password.equals(String.valueOf(user.get("password")))) {
            return Replies.status(IPlat4MServiceStatus.INVALID_PASSWORD, "密码错误");
        }
        EiInfo reply = Replies.ok("登录成功");
        reply.set("parameter_usertokenid", Sessions.issue(store, userId, call.attr("parameter_deviceid")));
        reply.set("parameter_encyptkey", Sessions.randomKey());
        reply.set("parameter_encyptvector", Sessions.randomKey());
        reply.set("parameter_username", String.valueOf(user.get("userName")));
        return reply;
    }

    /** platmbs/MA0000.verficationToken: attrs userid, userTokenId. */
    static Object verificationToken(Call call) {
        return tokenReply(Sessions.check(call.store(), call.attr("userTokenId"), call.attr("userid")));
    }

    /** platmbs/MP50.accountCheck: attrs parameter_usertokenid, parameter_userid. */
    static Object accountCheck(Call call) {
        return tokenReply(Sessions.check(call.store(), call.token(), call.attr("parameter_userid")));
    }

    private static EiInfo tokenReply(int status) {
        if (status == IPlat4MServiceStatus.SUCCESS) {
            return Replies.ok("验证通过");
        }
        return Replies.refused(status);
    }

    /**
     * MA0000.getAppInfoByAppcode: attr parameter_appcode, block inqu_status (appDeviceType). Answers
     * block "result" with the app when the token's user may use it (no rows otherwise).
     */
    static Object appInfoByAppcode(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Replies.refused(call);
        }
        String appCode = call.attr("parameter_appcode");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> app : visibleApps(call.store(), user, condition(call, "appDeviceType"))) {
            if (String.valueOf(app.get("appCode")).equals(appCode)) {
                rows.add(appRow(call.store(), app));
            }
        }
        EiInfo reply = Replies.ok(rows.isEmpty() ? "没有可访问的应用" : "查询成功");
        Replies.block(reply, "result", rows, APP_COLUMNS);
        return reply;
    }

    /**
     * MPAM10.getAppStatus (any project; ServiceCheckServlet): attr appCode; answers attr appStatus,
     * "1" when the app is in service, another value while under maintenance.
     */
    static Object appStatus(Call call) {
        Map<String, Object> app = call.store().find("apps", "appCode", call.attr("appCode"));
        if (app == null) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "应用不存在：" + call.attr("appCode"));
        }
        String status = String.valueOf(app.get("appStatus"));
        EiInfo reply = Replies.ok("1".equals(status) ? "未检修" : "检修中");
        reply.set("appStatus", status);
        return reply;
    }

    /** MA0000.insertVisitedApp: attrs appcode, parameter_userid; one row in table visits. */
    static Object insertVisitedApp(Call call) {
        return count(call, "visits", call.attr("appcode"), null);
    }

    /** MA0000.downloadApp: attrs parameter_appcode, parameter_appversion; one row in downloads. */
    static Object downloadApp(Call call) {
        return count(call, "downloads", call.attr("parameter_appcode"), call.attr("parameter_appversion"));
    }

    private static Object count(Call call, String table, String appCode, String version) {
        if (call.store().find("apps", "appCode", appCode) == null) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "应用不存在：" + appCode);
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("appCode", appCode);
        row.put("userId", call.userId());
        if (version != null) {
            row.put("version", version);
        }
        row.put("time", System.currentTimeMillis());
        call.store().insert(table, row);
        return Replies.ok("记录成功");
    }

    /**
     * GET /iPlatMBS/d?os=aphone&appcode=X: the package of app X (table apps, or for the base app
     * the packages row that the version check names), a zip archive naming the app and its
     * version; 404 for an unknown code.
     */
    static Object apk(Call call) throws IOException {
        String appCode = call.query("appcode");
        Map<String, Object> app = call.store().find("apps", "appCode", appCode);
        if (app == null) {
            app = HomeModule.latestPackage(call.store(), appCode);
        }
        if (app == null) {
            return Reply.text(404, "no package for appcode " + appCode);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/package.properties"));
            zip.write(("appCode=" + appCode + "\nversionExternalNo=" + app.get("versionExternalNo") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray())
                .header("Content-Disposition", "attachment; filename=" + appCode + ".apk");
    }

    /** A value of the first row of the request block inqu_status, or null. */
    static String condition(Call call, String column) {
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "inqu_status");
        Object value = rows.isEmpty() ? null : rows.get(0).get(column);
        return value == null || String.valueOf(value).isEmpty() ? null : String.valueOf(value);
    }

    /**
     * The apps the user may use: an app's "users" lists user ids ("*" or no list: everybody);
     * deviceType (the client's, "3" = Android), when given, must be in the app's "deviceTypes"
     * (no list: every device type).
     */
    public static List<Map<String, Object>> visibleApps(Store store, Map<String, Object> user,
                                                        String deviceType) {
        List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
        Object userId = user == null ? null : user.get("userId");
        for (Map<String, Object> app : store.table("apps")) {
            Object users = app.get("users");
            boolean allowed = !(users instanceof Collection)
                    || ((Collection<?>) users).contains("*")
                    || (userId != null && ((Collection<?>) users).contains(userId));
            Object types = app.get("deviceTypes");
            if (allowed && (deviceType == null || !(types instanceof Collection)
                    || ((Collection<?>) types).contains(deviceType))) {
                apps.add(app);
            }
        }
        return apps;
    }

    /** An app row with the AppInfo properties only (appCount only where the app has one), groupName/groupIcon from its group. */
    public static Map<String, Object> appRow(Store store, Map<String, Object> app) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String column : APP_COLUMNS) {
            if (app.containsKey(column)) {
                row.put(column, app.get(column));
            }
        }
        Map<String, Object> group = store.find("groups", "groupCode", app.get("groupCode"));
        if (group != null) {
            row.put("groupName", group.get("groupName"));
            row.put("groupIcon", group.get("groupIcon"));
        }
        return row;
    }
}
