/*
 * Defines the permission name strings that guard reading from and writing to the app's content
 * provider.
 */
package com.renrirex.iplat4mandroid;

public final class Manifest {
    public static final class permission {
        public static final String READ_PERMISSION = "com.renrirex.iplat4mandroid.provider.READ_PERMISSION";
        public static final String WRITE_PERMISSION = "com.renrirex.iplat4mandroid.provider.WRITE_PERMISSION";
    }
}
