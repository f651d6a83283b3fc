// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK, which cannot be had here, written
// from this app's one caller: ApplicationSuper.onCreate calls Fabric.with(this, new Crashlytics()).
// It takes the kits and does nothing with them; there is no crash reporting service behind it.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
