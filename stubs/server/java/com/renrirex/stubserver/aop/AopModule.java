package com.renrirex.stubserver.aop;

import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Behaviour-log upload: platmbs/ML07.insert takes the rows of block "result" that the
 * app's LogUpload builds and keeps them in table behaviourLogs, one row per log line, with the
 * uploading user. A request without a valid token is refused.
 */
public class AopModule implements MbsModule {

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/ML07.insert", AopModule::insert);
    }

    static Object insert(Call call) {
        String userId = call.userId();
        if (call.user() == null) {
            return Replies.refused(call);
        }
        List<Map<String, Object>> rows = Replies.rows(call.eiInfo(), "result");
        for (Map<String, Object> row : rows) {
            Map<String, Object> log = new LinkedHashMap<String, Object>(row);
            log.put("uploadedBy", userId);
            call.store().insert("behaviourLogs", log);
        }
        return Replies.ok("上传" + rows.size() + "条日志");
    }
}
