// Stand-in for Google Play services' Result, written from this app's callers, for a host with no
// Play services app.
package com.google.android.gms.common.api;

/**
 * The outcome of a call, delivered through a PendingResult.
 */
public interface Result {

    Status getStatus();
}
