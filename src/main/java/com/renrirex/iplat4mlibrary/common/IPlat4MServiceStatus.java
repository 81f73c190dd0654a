/*
 * Integer result codes for service calls: SUCCESS is the only positive value, and each failure
 * kind has its own distinct negative number.
 */
package com.renrirex.iplat4mlibrary.common;

/**
 * 服务状态
 */
public class IPlat4MServiceStatus {

    public static final int SUCCESS = 1;
    public static final int FAILED = -1;
    public static final int INVALID_USER = -2;
    public static final int TIMEOUT = -3;
    public static final int CANCELLED = -4;
    public static final int INVALID_PASSWORD = -5;
    public static final int UNAUTHENTIFICATION = -6;
    public static final int NETWORK_ERROR = -7;
    public static final int DEVICE_LOCKED = -8;
    /**
     * The codes jump from -8 to -11, so -9 and -10 match no constant here.
     */
    public static final int NOT_ACTIVED = -11;
    public static final int INVALID_INFO = -12;
    public static final int NO_AUTH = -13;

}
