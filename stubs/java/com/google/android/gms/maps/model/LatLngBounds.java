// Stand-in for Google Play services' LatLngBounds, written from this app's callers, for a host
// with no Play services app.
package com.google.android.gms.maps.model;

/**
 * A box of latitude and longitude, given by its southwest and northeast corners. Boxes crossing
 * the 180th meridian are not handled: the app's boxes all lie in Pakistan.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
