/*
 * The device's geocoder under Robolectric: every Geocoder the app makes answers with the place
 * PhoneHost.setLocation gave (Robolectric's own ShadowGeocoder keeps its answer per instance, so
 * the app's new Geocoder objects found nothing). Registered in src/test/resources/robolectric.properties.
 */
package com.welvivik.bilalbooking.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static List<Address> addresses = Collections.emptyList();

    static void setAddresses(List<Address> list) {
        addresses = list;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
