// Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK, which cannot be had here: the base of
// the kits handed to Fabric.with (this app hands it one Crashlytics, in ApplicationSuper.onCreate).
package io.fabric.sdk.android;

public abstract class Kit {
}
