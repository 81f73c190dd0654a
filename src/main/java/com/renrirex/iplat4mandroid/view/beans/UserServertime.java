/*
 * Holds one user's last server time as strings. The static constants name the UserServertime table
 * and its columns exactly as DBHelper creates them.
 */
package com.renrirex.iplat4mandroid.view.beans;

public class UserServertime {
    public static final String ID = "id";
    public static final String USERID = "UserID";
    public static final String SERVERTIME = "ServerTime";

    public static final String TABLENAME = "UserServertime";

    private String userId;
    /**
     * Kept as text; no date parsing happens in this bean.
     */
    private String serverTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }


}
