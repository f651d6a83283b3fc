// Stand-in for Google Play services' Place, written from this app's callers, for a host with no
// Play services app.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * One named place from the stand-in's list (see Places).
 */
public final class Place {

    final String id;
    final String name;
    final String address;
    private final LatLng latLng;

    Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
