package com.renrirex.stubserver.home;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;
import com.renrirex.stubserver.core.CoreModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Home services: the apps of an app group for the service/study/work tabs, the latest
 * version of an app, the security-phone status. State: tables groups (parentCode = the top group a
 * sub-group belongs to), apps, packages (versionNote, must), securityPhones (seed/home.json).
 */
public class HomeModule implements MbsModule {
    static final String[] GROUP_APP_COLUMNS;

    static {
        List<String> columns = new ArrayList<String>(Arrays.asList(CoreModule.APP_COLUMNS));
        columns.add("parentCode");
        GROUP_APP_COLUMNS = columns.toArray(new String[0]);
    }

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/MA0000.queryByGroup", HomeModule::queryByGroup)
                .service("platmbs/MA0000.queryForLatestVersion", HomeModule::latestVersion)
                .service("platmbs/MM06.queryByUserId", HomeModule::securityPhone);
    }

    /**
     * platmbs/MA0000.queryByGroup: attr groupCode (a top group), block inqu_status (appDeviceType).
     * Block "result": the user's apps of that group (no parentCode) and of its sub-groups (with
     * groupCode/groupName/groupIcon of the sub-group and parentCode = the top group).
     */
    static Object queryByGroup(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Replies.refused(call);
        }
        String topGroup = call.attr("groupCode");
        if (topGroup == null || call.store().find("groups", "groupCode", topGroup) == null) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "应用分组不存在：" + topGroup);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> app : CoreModule.visibleApps(call.store(), user, deviceType(call))) {
            Object groupCode = app.get("groupCode");
            if (topGroup.equals(groupCode)) {
                // every row carries parentCode ("" for the top group's own apps), as EI rows do
                Map<String, Object> row = CoreModule.appRow(call.store(), app);
                row.put("parentCode", "");
                rows.add(row);
                continue;
            }
            Map<String, Object> group = call.store().find("groups", "groupCode", groupCode);
            if (group != null && topGroup.equals(group.get("parentCode"))) {
                Map<String, Object> row = CoreModule.appRow(call.store(), app);
                row.put("parentCode", topGroup);
                rows.add(row);
            }
        }
        EiInfo reply = Replies.ok(rows.isEmpty() ? "应用列表为空" : "查询成功");
        Replies.block(reply, "result", rows, GROUP_APP_COLUMNS);
        return reply;
    }

    private static String deviceType(Call call) {
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "inqu_status");
        Object value = rows.isEmpty() ? null : rows.get(0).get("appDeviceType");
        return value == null || String.valueOf(value).isEmpty() ? null : String.valueOf(value);
    }

    /**
     * platmbs/MA0000.queryForLatestVersion (anonymous): attr appCode. Attrs of the highest version
     * of that app in table packages (seeds load in name order; on equal versions the later row
     * wins): versionExternalNo, appVersionPack (the row's, else this server's package download),
     * versionNote, must ("true": the update may not be put off).
     */
    static Object latestVersion(Call call) {
        String appCode = call.attr("appCode");
        Map<String, Object> latest = latestPackage(call.store(), appCode);
        if (latest == null) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "没有版本信息：" + appCode);
        }
        Object pack = latest.get("appVersionPack");
        EiInfo reply = Replies.ok("查询成功");
        reply.set("versionExternalNo", String.valueOf(latest.get("versionExternalNo")));
        reply.set("appVersionPack", pack != null ? String.valueOf(pack)
                : call.server().host() + "/iPlatMBS/d?os=aphone&appcode=" + appCode);
        reply.set("versionNote", latest.get("versionNote") == null ? "" : String.valueOf(latest.get("versionNote")));
        reply.set("must", String.valueOf("true".equals(String.valueOf(latest.get("must")))));
        return reply;
    }

    /** The row of table packages that the version check names for the app code, or null. */
    public static Map<String, Object> latestPackage(Store store, String appCode) {
        Map<String, Object> latest = null;
        for (Map<String, Object> row : store.findAll("packages", "appCode", appCode)) {
            if (latest == null || compareVersions(String.valueOf(row.get("versionExternalNo")),
                    String.valueOf(latest.get("versionExternalNo"))) >= 0) {
                latest = row;
            }
        }
        return latest;
    }

    /** Numeric dotted versions, "2.10" > "2.9"; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * platmbs/MM06.queryByUserId: the token's user. Attrs isBinded ("1" bound, "0" not) and mobile
     * (the text "null" when none is known).
     */
    static Object securityPhone(Call call) {
        String userId = call.userId();
        if (call.user() == null) {
            return Replies.refused(call);
        }
        Map<String, Object> phone = call.store().find("securityPhones", "userId", userId);
        EiInfo reply = Replies.ok("查询成功");
        Object mobile = phone == null ? null : phone.get("mobile");
        reply.set("isBinded", phone != null && "1".equals(String.valueOf(phone.get("isBinded"))) ? "1" : "0");
        reply.set("mobile", mobile == null || String.valueOf(mobile).isEmpty() ? "null" : String.valueOf(mobile));
        return reply;
    }
}
