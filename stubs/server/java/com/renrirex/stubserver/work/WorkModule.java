package com.renrirex.stubserver.work;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;
import com.renrirex.stubserver.core.CoreModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Work services: the apps that may be used before login (the outside app store). The
 * work tab's own list is MA0000.queryByGroup with group "baowuwork" (home/HomeModule); its apps,
 * groups and rights are in seed/work.json. An app row with "unAuth": "1" needs no login.
 */
public class WorkModule implements MbsModule {

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/MA0000.queryUnAuthApp", WorkModule::queryUnAuthApp);
    }

    /**
     * platmbs/MA0000.queryUnAuthApp (anonymous): block inqu_status (appDeviceType). Block "result":
     * the apps marked unAuth "1" for that device type; each row carries parentCode, the top group
     * of the app's group ("" when the app's group is a top group), so that sub-group apps are shown
     * in folders.
     */
    static Object queryUnAuthApp(Call call) {
        Store store = call.store();
        String deviceType = condition(call, "appDeviceType");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> app : store.table("apps")) {
            Object types = app.get("deviceTypes");
            if (!"1".equals(String.valueOf(app.get("unAuth")))
                    || (deviceType != null && types instanceof Collection
                    && !((Collection<?>) types).contains(deviceType))) {
                continue;
            }
            Map<String, Object> row = CoreModule.appRow(store, app);
            Map<String, Object> group = store.find("groups", "groupCode", app.get("groupCode"));
            Object parentCode = group == null ? null : group.get("parentCode");
            row.put("parentCode", parentCode == null ? "" : String.valueOf(parentCode));
            rows.add(row);
        }
        EiInfo reply = Replies.ok(rows.isEmpty() ? "应用列表为空" : "查询成功");
        Replies.block(reply, "result", rows, columns());
        return reply;
    }

    private static String[] columns() {
        String[] columns = new String[CoreModule.APP_COLUMNS.length + 1];
        System.arraycopy(CoreModule.APP_COLUMNS, 0, columns, 0, CoreModule.APP_COLUMNS.length);
        columns[columns.length - 1] = "parentCode";
        return columns;
    }

    private static String condition(Call call, String column) {
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "inqu_status");
        Object value = rows.isEmpty() ? null : rows.get(0).get(column);
        return value == null || String.valueOf(value).isEmpty() ? null : String.valueOf(value);
    }
}
