// Stand-in for Google Play services' Status, written from this app's callers, for a host with no
// Play services app.
package com.google.android.gms.common.api;

/**
 * A status code: 0 or below is success, as in Play services.
 */
public final class Status {

    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
