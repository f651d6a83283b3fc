// Stand-in for Google Play services' AutocompletePredictionBuffer, written from this app's
// callers, for a host with no Play services app.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The predictions a getAutocompletePredictions call found, with its status.
 */
public final class AutocompletePredictionBuffer implements Result {

    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    /**
     * Play services frees the buffer's data here; the stand-in's lists are garbage collected.
     */
    public void release() {
    }
}
