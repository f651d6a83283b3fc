// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK, which cannot be had here, written
// from this app's one caller: ApplicationSuper.onCreate calls Fabric.with(this, new Crashlytics()).
// It only records the kits it was given; there is no crash reporting service behind it.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static List<Kit> kits = Collections.emptyList();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric.kits = Collections.unmodifiableList(Arrays.asList(kits));
        return new Fabric();
    }

    public static boolean isInitialized() {
        return !kits.isEmpty();
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
