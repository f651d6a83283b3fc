// Stand-in for Google Play services' PendingResult, written from this app's callers, for a host
// with no Play services app.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A result that is already known when this is made, since the stand-in's work is local. As in
 * Play services, a callback still runs later, posted to the main thread.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public R await(long time, TimeUnit units) {
        return result;
    }
}
