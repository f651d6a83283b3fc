// Stand-in for Google Play services' Places, written from this app's callers, for a host with no
// Play services app.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Looks places up in a small fixed list instead of Google's servers. The list is places.txt next
 * to this class on the class path: one place a line, tab-separated id, name, address, latitude,
 * longitude; lines starting with # are comments.
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api();

    /** Status code of a lookup whose id is not in the list: any code above 0 is a failure. */
    private static final int NOT_FOUND = 13;

    private static ArrayList<Place> places;

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            ArrayList<Place> found = new ArrayList<>();
            for (String id : placeIds) {
                for (Place place : places()) {
                    if (place.id.equals(id)) {
                        found.add(place);
                    }
                }
            }
            Status status = found.size() == placeIds.length ? Status.RESULT_SUCCESS : new Status(NOT_FOUND);
            return new PendingResult<>(new PlaceBuffer(status, found));
        }

        /**
         * Predicts the places whose name contains the query, ignoring case, and that lie inside
         * the bounds (any place when bounds is null).
         */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                String query, LatLngBounds bounds, AutocompleteFilter filter) {
            String text = query.toLowerCase(Locale.ROOT);
            ArrayList<AutocompletePrediction> found = new ArrayList<>();
            for (Place place : places()) {
                if (place.name.toLowerCase(Locale.ROOT).contains(text)
                        && (bounds == null || bounds.contains(place.getLatLng()))) {
                    found.add(new AutocompletePrediction(place));
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, found));
        }
    };

    private Places() {
    }

    private static synchronized ArrayList<Place> places() {
        if (places == null) {
            ArrayList<Place> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new Place(f[0], f[1], f[2],
                            new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt could not be read", e);
            }
            places = list;
        }
        return places;
    }
}
