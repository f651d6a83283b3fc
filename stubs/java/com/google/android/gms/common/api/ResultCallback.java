// Stand-in for Google Play services' ResultCallback, written from this app's callers, for a host
// with no Play services app.
package com.google.android.gms.common.api;

/**
 * Receives a PendingResult's result on the main thread.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
