// Stand-in for Google Play services' AutocompletePrediction, written from this app's callers, for
// a host with no Play services app.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * One suggestion for typed text: a place's id and its name with its address.
 */
public final class AutocompletePrediction {

    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.id;
    }

    /**
     * Play services marks the matched text with matchStyle; the app passes null, so the stand-in
     * returns plain text.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.name + ", " + place.address;
    }
}
