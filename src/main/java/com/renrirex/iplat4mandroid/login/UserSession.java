/*
 * Holds the user's id, name, password, token and encryption key and vector. It keeps one
 * process-wide instance, and fresh copies come from storage or a Parcel. getRealTimeUserSession
 * reads the stored copy from the user provider and falls back to shared preferences, while
 * isUserSessionValid checks only the in-memory instance.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;

/**
 * 用户会话：进程内唯一的当前会话（getUserSession），登录后由服务端下发授权号与加密密钥/向量。
 * 可放入 Bundle（键 "UserSession"）；持久化见 BaoWuUserSession、BaoUserProviderUtils。
 */
public class UserSession implements Parcelable {

    /**
     * Created at class load and never replaced; every caller of getUserSession shares and changes
     * this same object through the public fields.
     */
    private static final UserSession mUserSession = new UserSession();

    public String userId;
    public String userName;
    public String passWord;
    public String userTokenId;
    public String encryptKey;
    public String encryptVector;

    public UserSession() {
    }

    /**
     * @return 进程内的当前会话
     */
    public static UserSession getUserSession() {
        return mUserSession;
    }

    /**
     * @return 持久化的会话（内容提供者，其次 SharedPreferences "iplat4mandroid_userSession"）；都没有时各项为空
     */
    public static UserSession getRealTimeUserSession() {
        // Returns a new object, not the process-wide instance, so updating the current session
        // means copying these fields over.
        UserSession stored = null;
        try {
            // A provider failure is printed and treated like having no stored session.
            stored = UserProviderUtils.getUserProvider();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A provider session without a user id also falls through to the preferences; the
        // preference key for passWord is "password".
        if (stored == null || TextUtils.isEmpty(stored.userId)) {
            stored = new UserSession();
            Context context = IPlat4MHelper.getContext();
            // Without a context the returned session has every field null; with one, missing
            // preference keys become empty strings.
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("iplat4mandroid_userSession", Context.MODE_PRIVATE);
                stored.userId = sp.getString("userId", "");
                stored.passWord = sp.getString("password", "");
                stored.userName = sp.getString("userName", "");
                stored.userTokenId = sp.getString("userTokenId", "");
                stored.encryptKey = sp.getString("encryptKey", "");
                stored.encryptVector = sp.getString("encryptVector", "");
            }
        }
        return stored;
    }

    /**
     * @return 当前会话有用户编号时为 true
     */
    public static boolean isUserSessionValid() {
        // Looks only at the in-memory session, so a session that is stored but not loaded here
        // counts as invalid.
        return !TextUtils.isEmpty(mUserSession.userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserTokenId() {
        return userTokenId;
    }

    public void setUserTokenId(String userTokenId) {
        this.userTokenId = userTokenId;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getEncryptVector() {
        return encryptVector;
    }

    public void setEncryptVector(String encryptVector) {
        this.encryptVector = encryptVector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR; a new field has to be added at the
        // same position in both.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(passWord);
        dest.writeString(userTokenId);
        dest.writeString(encryptKey);
        dest.writeString(encryptVector);
    }

    public static final Parcelable.Creator<UserSession> CREATOR = new Parcelable.Creator<UserSession>() {
        @Override
        public UserSession createFromParcel(Parcel source) {
            // Unparcelling makes a separate instance, so a session passed through a Bundle does
            // not update the process-wide one.
            UserSession session = new UserSession();
            session.userId = source.readString();
            session.userName = source.readString();
            session.passWord = source.readString();
            session.userTokenId = source.readString();
            session.encryptKey = source.readString();
            session.encryptVector = source.readString();
            return session;
        }

        @Override
        public UserSession[] newArray(int size) {
            return new UserSession[size];
        }
    };
}
