/*
 * Builds JSON request bodies for the personal schedule service: delete, create and update. Each
 * method fills the same attr envelope and then a data object with schedule fields, and returns
 * both as a string with keys attr and data. The envelope carries the target address in urlAddress
 * and marks the call as a POST with body arguments and unencrypted, uncompressed data. A null
 * argument drops its key, because org.json's put removes a mapping when given null. On
 * JSONException the stack trace is printed and null is returned.
 */
package com.renrirex.iplat4mandroid.view.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人日程相关服务端请求参数
 */

public class ServerConfig {

    /**
     * Builds the delete request: param becomes attr.urlAddress, and data holds userId, resource
     * from gingni, and id from guid. For example, ("/x", "42", "r1", "g1") yields data with userId
     * 42, resource r1 and id g1, all as strings.
     */
    public static String deletePersonSchedule(String param, String userID,
                                              String gingni, String guid) {
        JSONObject json = new JSONObject();
        JSONObject attr = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The attr block is identical in all three methods; projectName, serviceName and
            // methodName are sent as empty strings, and the two parameter flags as the string
            // false rather than a boolean.
            attr.put("prop1", "pro1");
            attr.put("prop2", "prop2");
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "false");
            attr.put("projectName", "");
            attr.put("datatype", "json/json");
            attr.put("serviceName", "");
            attr.put("methodName", "");
            attr.put("requestType", "post");
            attr.put("argsType", "body");
            attr.put("urlAddress", param);

            // JSON keys are case-sensitive: this method sends userId, while submit and update send
            // userid.
            data.put("userId", userID);
            data.put("resource", gingni);
            data.put("id", guid);

            json.put("attr", attr);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a put threw JSONException, so the caller gets null instead of a
        // partial body.
        return null;
    }

    /**
     * Builds the create request: each argument goes into data under a renamed key (bgndate as
     * start, endate as end, who as resource, allday as allDay, reptype as repeatType). Values stay
     * strings, so dates and flags go out in whatever text form the caller passes.
     */
    public static String submitPersonSchedule(String param, String uid,
                                              String title, String bgndate, String endate, String who,
                                              String where, String memo, String allday, String module,
                                              String reptype, String reminder) {
        JSONObject json = new JSONObject();
        JSONObject attr = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            attr.put("prop1", "pro1");
            attr.put("prop2", "prop2");
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "false");
            attr.put("projectName", "");
            attr.put("datatype", "json/json");
            attr.put("serviceName", "");
            attr.put("methodName", "");
            attr.put("requestType", "post");
            attr.put("argsType", "body");
            attr.put("urlAddress", param);

            data.put("userid", uid);
            data.put("title", title);
            data.put("start", bgndate);
            data.put("end", endate);
            data.put("resource", who);
            data.put("where", where);
            data.put("memo", memo);
            data.put("allDay", allday);
            data.put("module", module);
            data.put("repeatType", reptype);
            data.put("reminder", reminder);
            json.put("attr", attr);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same body as submitPersonSchedule, plus an id key taken from guid; delete uses the same key
     * name.
     */
    public static String updatePersonSchedule(String param, String uid,
                                              String title, String bgndate, String endate, String who,
                                              String where, String memo, String allday, String module,
                                              String reptype, String reminder, String guid) {
        JSONObject json = new JSONObject();
        JSONObject attr = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            attr.put("prop1", "pro1");
            attr.put("prop2", "prop2");
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "false");
            attr.put("projectName", "");
            attr.put("datatype", "json/json");
            attr.put("serviceName", "");
            attr.put("methodName", "");
            attr.put("requestType", "post");
            attr.put("argsType", "body");
            attr.put("urlAddress", param);

            data.put("userid", uid);
            data.put("title", title);
            data.put("start", bgndate);
            data.put("end", endate);
            data.put("resource", who);
            data.put("where", where);
            data.put("memo", memo);
            data.put("allDay", allday);
            data.put("module", module);
            data.put("repeatType", reptype);
            data.put("reminder", reminder);
            data.put("id", guid);
            json.put("attr", attr);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
