/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the options the app sets.
 */
package com.amap.api.location;

/**
 * Only two options here; the SDK also sets mode and interval.
 */
public class AMapLocationClientOption {

    private boolean onceLocation;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
