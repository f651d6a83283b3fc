/*
 * Reads a cached location once, in the constructor: GPS is tried before network, and the first
 * enabled provider with a last-known fix supplies both coordinates. No updates are requested, so
 * the values are only as fresh as that fix.
 */
package com.welvivik.bilalbooking.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location from the GPS or the network provider.
 */
public class GPSTracker {

    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    /**
     * Lint is suppressed, so location permission has to be granted beforehand or
     * getLastKnownLocation throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            // Set for any enabled provider even without a fix, so true together with coordinates
            // 0.0, 0.0 is possible.
            canGetLocation = true;
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
