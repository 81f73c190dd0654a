/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which the registries reachable here do
 * not serve: the members the app calls, on the platform LocationManager. startLocation() answers on
 * the main thread: error 12 without a location permission; with the cache allowed, the newest last
 * known fix of the device's providers; else the next fix of an enabled provider (once, or every fix
 * until stopLocation() when the option is not once), or error 4 when no provider is enabled. onDestroy()
 * stops and drops the listener.
 */
package com.amap.api.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return;
        }
        if (option.isLocationCacheEnable()) {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                deliver(new AMapLocation(newest));
                if (option.isOnceLocation()) {
                    return;
                }
            }
        }
        // Only the platform GPS provider, else the network provider, is used, with error 4 when
        // neither is enabled. The AMap SDK also locates through its own network service, so it can
        // return a position where this stub reports an error.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return;
        }
        stopLocation();
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.isOnceLocation()) {
                    stopLocation();
                }
                deliver(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // No minimum time or distance is set, so every platform position is delivered. The real
        // client spaces continuous updates by an interval option that this stub's option does not
        // have.
        manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(updates);
            }
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliverError(int errorCode) {
        AMapLocation location = new AMapLocation("amap");
        location.setErrorCode(errorCode);
        deliver(location);
    }

    private void deliver(final AMapLocation location) {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }
}
