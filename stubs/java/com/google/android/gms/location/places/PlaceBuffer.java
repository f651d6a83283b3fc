// Stand-in for Google Play services' PlaceBuffer, written from this app's callers, for a host with
// no Play services app.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The places a getPlaceById call found, with its status.
 */
public final class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int position) {
        return places.get(position);
    }

    /**
     * The list is the stand-in's own, so there is nothing to credit.
     */
    public CharSequence getAttributions() {
        return null;
    }
}
