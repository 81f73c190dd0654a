package com.renrirex.stubserver.login;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;
import com.renrirex.stubserver.core.CoreModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Login-screen services: the notice shown on the login screen, device binding, and the
 * login replies that ask for a binding. State: tables notices and bindings (seed/login.json); a
 * user row with "bindDevice": "1" may only log in from a device whose binding was approved.
 */
public class LoginModule implements MbsModule {
    static final String TABLE_BINDINGS = "bindings";
    static final String BINDING_PENDING = "0";
    static final String BINDING_APPROVED = "1";

    @Override
    public void register(Registry registry) {
        // The login request has no project, so the dispatcher looks up "/LoginService" before the
        // core's "LoginService": the binding check runs after the password check, then the core
        // login issues the token.
        registry.service("/" + MbsServer.LOGIN_KEY, LoginModule::login)
                .service("platmbs/MP50.getNotice", LoginModule::notice)
                .service("platmbs/ML00.bindingUserAndDevice", LoginModule::bindUserAndDevice);
    }

    /**
     * LoginService: -6 when the user must use a bound device and this device has no binding, -8
     * while its binding waits for approval; otherwise the core login (-2, -5 or a new token).
     */
    static Object login(Call call) {
        Store store = call.store();
        Map<String, Object> user = store.find("users", "userId", call.attr("parameter_userid"));
        boolean passwordOk = user != null
                && String.valueOf(user.get("password")).equals(call.attr("parameter_password"));
        if (passwordOk && BINDING_APPROVED.equals(String.valueOf(user.get("bindDevice")))) {
            Map<String, Object> binding = binding(store, call.attr("parameter_userid"),
                    call.attr("parameter_deviceid"));
            if (binding == null) {
                return Replies.status(IPlat4MServiceStatus.UNAUTHENTIFICATION, "该账号只能在绑定的设备上登录");
            }
            if (!BINDING_APPROVED.equals(binding.get("status"))) {
                return Replies.status(IPlat4MServiceStatus.DEVICE_LOCKED, "绑定申请已于 "
                        + binding.get("requestTime") + " 提交，请等待管理员审核");
            }
        }
        return CoreModule.login(call);
    }

    /**
     * platmbs/MP50.getNotice: block "result" with the notices in effect today (beginDate &lt;=
     * today &lt;= endDate, dates yyyy-MM-dd), the latest begun first.
     */
    static Object notice(Call call) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> notice : call.store().table("notices")) {
            if (String.valueOf(notice.get("beginDate")).compareTo(today) <= 0
                    && String.valueOf(notice.get("endDate")).compareTo(today) >= 0) {
                rows.add(notice);
            }
        }
        rows.sort((a, b) -> String.valueOf(b.get("beginDate")).compareTo(String.valueOf(a.get("beginDate"))));
        EiInfo reply = Replies.ok(rows.isEmpty() ? "暂无通知" : "查询成功");
        Replies.block(reply, "result", rows, "noticeContent", "beginDate", "endDate");
        return reply;
    }

    /**
     * platmbs/ML00.bindingUserAndDevice: block "result" rows userId, deviceId, deviceType,
     * globaldeviceid. A new pair is stored as a request waiting for approval.
     */
    static Object bindUserAndDevice(Call call) {
        Store store = call.store();
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "result");
        if (rows.isEmpty()) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "缺少绑定信息");
        }
        Map<String, Object> row = rows.get(0);
        String userId = String.valueOf(row.get("userId"));
        String deviceId = String.valueOf(row.get("deviceId"));
        if (store.find("users", "userId", userId) == null) {
            return Replies.status(IPlat4MServiceStatus.INVALID_USER, "用户不存在：" + userId);
        }
        Map<String, Object> binding = binding(store, userId, deviceId);
        if (binding != null) {
            return Replies.ok(BINDING_APPROVED.equals(binding.get("status"))
                    ? "该设备已绑定" : "绑定申请已提交过，请等待管理员审核");
        }
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("userId", userId);
        request.put("deviceId", deviceId);
        request.put("deviceType", String.valueOf(row.get("deviceType")));
        request.put("globaldeviceid", String.valueOf(row.get("globaldeviceid")));
        request.put("status", BINDING_PENDING);
        request.put("requestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        store.insert(TABLE_BINDINGS, request);
        return Replies.ok("绑定申请已提交，请等待管理员审核");
    }

    private static Map<String, Object> binding(Store store, String userId, String deviceId) {
        for (Map<String, Object> binding : store.findAll(TABLE_BINDINGS, "userId", userId)) {
            if (String.valueOf(binding.get("deviceId")).equals(deviceId)) {
                return binding;
            }
        }
        return null;
    }
}
