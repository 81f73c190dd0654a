package com.renrirex.stubserver;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Login tokens of the server replacement, kept in the table "tokens" (token, userId, deviceId,
 * expiresAt in ms). Their lifetime is the seed setting "tokenTtlMinutes". Under Robolectric the
 * clock is Robolectric's, so advancing it expires tokens.
 */
public final class Sessions {
    public static final String TABLE = "tokens";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Sessions() {
    }

    /** A fresh token for the user, remembered by the store. */
    public static String issue(Store store, String userId, String deviceId) {
        synchronized (store) {
            String token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("token", token);
            row.put("userId", userId);
            row.put("deviceId", deviceId);
            row.put("expiresAt", System.currentTimeMillis()
                    + store.setting("tokenTtlMinutes", 720) * 60_000L);
            store.insert(TABLE, row);
            return token;
        }
    }

    /**
     * SUCCESS when the token is known, unexpired and (when userId is given) the user's;
     * UNAUTHENTIFICATION when unknown or another user's; TIMEOUT when expired.
     */
    public static int check(Store store, String token, String userId) {
        synchronized (store) {
            Map<String, Object> row = token == null ? null : store.find(TABLE, "token", token);
            if (row == null || (userId != null && !userId.equals(row.get("userId")))) {
                return IPlat4MServiceStatus.UNAUTHENTIFICATION;
            }
            long expiresAt = Long.parseLong(String.valueOf(row.get("expiresAt")));
            return System.currentTimeMillis() < expiresAt
                    ? IPlat4MServiceStatus.SUCCESS : IPlat4MServiceStatus.TIMEOUT;
        }
    }

    /** The user row (table "users") of a valid token, or null. */
    public static Map<String, Object> user(Store store, String token) {
        synchronized (store) {
            if (check(store, token, null) != IPlat4MServiceStatus.SUCCESS) {
                return null;
            }
            Object userId = store.find(TABLE, "token", token).get("userId");
            return store.find("users", "userId", userId);
        }
    }

    /** Makes the token expired (it stays known, so checks answer TIMEOUT). */
    public static void expire(Store store, String token) {
        synchronized (store) {
            Map<String, Object> row = store.find(TABLE, "token", token);
            if (row != null) {
                row.put("expiresAt", 0L);
            }
        }
    }

    /** 16 random hexadecimal characters (an agent key or vector). */
    public static String randomKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}
