package com.renrirex.stubserver.security;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Security services: the security phone of a user (platmbs/MM06: bind the profile
 * number, send an SMS code, bind with the code; MM06.queryByUserId is the home module's) and the
 * unbinding of a device (platmbs/MPAM03.delete). State: tables securityPhones (userId, mobile,
 * isBinded "1"/"0"; seed/home.json), smsCodes (userId, mobile, code: the "sent" SMS, read by
 * tests), bindings (userId, deviceId, status: the login module's device bindings).
 */
public class SecurityModule implements MbsModule {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/MM06.bindMobileByMobile", SecurityModule::bindMobileByMobile)
                .service("platmbs/MM06.sendVerificationCode", SecurityModule::sendVerificationCode)
                .service("platmbs/MM06.bindMobileByCode", SecurityModule::bindMobileByCode)
                .service("platmbs/MPAM03.delete", SecurityModule::unbindDevice);
    }

    /** The phone row of the user, created unbound without a number when the user has none. */
    private static Map<String, Object> phone(Store store, String userId) {
        Map<String, Object> row = store.find("securityPhones", "userId", userId);
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("userId", userId);
            row.put("mobile", null);
            row.put("isBinded", "0");
            store.insert("securityPhones", row);
        }
        return row;
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** Status 1 with attr result "true"/"false" and the message the app shows. */
    private static EiInfo result(boolean ok, String msg) {
        EiInfo reply = Replies.ok(msg);
        reply.set("result", String.valueOf(ok));
        return reply;
    }

    /** MM06.bindMobileByMobile (attr bindMobile): binds the number the user's profile holds. */
    static Object bindMobileByMobile(Call call) {
        if (call.user() == null) {
            return Replies.refused(call);
        }
        String mobile = call.attr("bindMobile");
        Map<String, Object> phone = phone(call.store(), call.userId());
        if (!isMobile(mobile)) {
            return result(false, "手机号码格式不正确");
        }
        if (!mobile.equals(String.valueOf(phone.get("mobile")))) {
            return result(false, "该号码与档案中的手机号码不一致，请修改号码并通过短信验证码绑定");
        }
        phone.put("isBinded", "1");
        return result(true, "安全手机绑定成功");
    }

    /** MM06.sendVerificationCode (attr bindMobile): a fresh 6-digit code "sent" to the number. */
    static Object sendVerificationCode(Call call) {
        if (call.user() == null) {
            return Replies.refused(call);
        }
        String mobile = call.attr("bindMobile");
        if (!isMobile(mobile)) {
            return result(false, "手机号码格式不正确");
        }
        Store store = call.store();
        String userId = call.userId();
        store.delete("smsCodes", "userId", userId);
        Map<String, Object> sms = new LinkedHashMap<String, Object>();
        sms.put("userId", userId);
        sms.put("mobile", mobile);
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.insert("smsCodes", sms);
        return result(true, "验证码已发送");
    }

    /** MM06.bindMobileByCode (attrs bindMobile, verificationCode): the code last sent to that number. */
    static Object bindMobileByCode(Call call) {
        if (call.user() == null) {
            return Replies.refused(call);
        }
        Store store = call.store();
        String userId = call.userId();
        String mobile = call.attr("bindMobile");
        Map<String, Object> sms = store.find("smsCodes", "userId", userId);
        if (sms == null || !String.valueOf(sms.get("mobile")).equals(mobile)) {
            return result(false, "请先获取短信验证码");
        }
        if (!String.valueOf(sms.get("code")).equals(call.attr("verificationCode"))) {
            return result(false, "验证码错误");
        }
        store.delete("smsCodes", "userId", userId);
        Map<String, Object> phone = phone(store, userId);
        phone.put("mobile", mobile);
        phone.put("isBinded", "1");
        return result(true, "安全手机绑定成功");
    }

    /** MPAM03.delete: block "result" rows (deviceId, userId) leave table bindings. */
    static Object unbindDevice(Call call) {
        if (call.user() == null) {
            return Replies.refused(call);
        }
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "result");
        List<Map<String, Object>> bindings = call.store().table("bindings");
        int removed = 0;
        for (Map<String, Object> row : rows) {
            String deviceId = String.valueOf(row.get("deviceId"));
            String userId = String.valueOf(row.get("userId"));
            if (!userId.equals(call.userId())) {
                return Replies.status(IPlat4MServiceStatus.NO_AUTH, "只能解绑本人的设备");
            }
            for (Map<String, Object> binding : call.store().findAll("bindings", "deviceId", deviceId)) {
                if (userId.equals(String.valueOf(binding.get("userId")))) {
                    bindings.remove(binding);
                    removed++;
                }
            }
        }
        if (removed == 0) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "该设备未绑定");
        }
        return Replies.ok("设备解绑成功");
    }
}
