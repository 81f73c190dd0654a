/*
 * Parses the JSON strings ServerConfig builds for updating and deleting a personal schedule. Each
 * has an attr part saying where and how to send it and a data part carrying the fields.
 */
package com.renrirex.iplat4mandroid.view.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request envelopes the schedule editor sends: a POST body for the URL the server calls. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void updateAndDeleteEnvelopes() throws Exception {
        JSONObject update = new JSONObject(ServerConfig.updatePersonSchedule("http://h/update", "u1", "T",
                "2026-12-17 08:00", "2026-12-17 17:00", "r1", "W", "M", "N", "个人日程", "3", "0", "g1"));
        // attr gives the target URL, a POST request, and arguments sent in the body.
        JSONObject attr = update.getJSONObject("attr");
        assertEquals("http://h/update", attr.getString("urlAddress"));
        assertEquals("post", attr.getString("requestType"));
        assertEquals("body", attr.getString("argsType"));
        JSONObject data = update.getJSONObject("data");
        assertEquals("u1", data.getString("userid"));
        assertEquals("g1", data.getString("id"));
        assertEquals("r1", data.getString("resource"));
        assertEquals("3", data.getString("repeatType"));

        // The delete names its user key userId where the update uses userid. A null resource
        // leaves that key out of data entirely.
        JSONObject delete = new JSONObject(ServerConfig.deletePersonSchedule("http://h/delete", "u1", null, "g1"))
                .getJSONObject("data");
        assertEquals("u1", delete.getString("userId"));
        assertEquals("g1", delete.getString("id"));
        assertFalse(delete.has("resource"));
    }
}
