// Stand-in for com.crashlytics.android.Crashlytics, the Fabric crash reporting kit, which cannot
// be had here, written from this app's one caller: ApplicationSuper.onCreate hands a new
// Crashlytics() to Fabric.with. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
