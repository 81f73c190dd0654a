package com.renrirex.stubserver.otp;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.otp.timesync.security.OTPUtil;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Store;

import org.json.JSONObject;

import java.util.Map;

/**
 * OTP services: the per-user extra key of the token page. State: table otpKeys
 * (userId, extraKey; seed/otp.json).
 */
public class OtpModule implements MbsModule {

    @Override
    public void register(Registry registry) {
        registry.service("otp/mobileTokenExtraKeyValidate", OtpModule::extraKey);
    }

    /**
     * otp/mobileTokenExtraKeyValidate?username=ID (JSON envelope, GET): for the logged-in user
     * named by username, status 1 and data "SUCCESS:&lt;extra key&gt;"; a user with no key gets status
     * -1 and data "FAIL:...", a request without that user's valid token the "not logged in" status.
     */
    static Object extraKey(Call call) throws Exception {
        String userId = call.query("username");
        Map<String, Object> user = call.user();
        if (user == null || !String.valueOf(user.get("userId")).equals(userId)) {
            EiInfo refused = Replies.refused(call);
            return Replies.envelope(refused.getStatus(), refused.getMsg());
        }
        Map<String, Object> row = call.store().find("otpKeys", "userId", userId);
        if (row == null) {
            JSONObject reply = Replies.envelope(IPlat4MServiceStatus.FAILED, "该用户未开通令牌");
            reply.put("data", "FAIL:no token key");
            return reply;
        }
        JSONObject reply = Replies.envelope(IPlat4MServiceStatus.SUCCESS, "成功");
        reply.put("data", "SUCCESS:" + row.get("extraKey"));
        return reply;
    }

    /**
     * The six digits the token page must show for the user in the minute ("yyyy-MM-dd HH:mm"),
     * computed as the app does (OTPClientFragment.setOTP): minute + userId + extra key, hashed.
     */
    public static String expectedCode(Store store, String userId, String minute) throws Exception {
        Map<String, Object> row = store.find("otpKeys", "userId", userId);
        return OTPUtil.genPassword(OTPUtil.genHash(minute + userId + row.get("extraKey"))).substring(0, 6);
    }
}
