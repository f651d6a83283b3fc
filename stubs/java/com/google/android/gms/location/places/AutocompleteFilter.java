// Stand-in for Google Play services' AutocompleteFilter, written from this app's callers, for a
// host with no Play services app.
package com.google.android.gms.location.places;

/**
 * Narrows autocomplete predictions by place type. The app passes null, so the stand-in has no
 * types and ignores it.
 */
public final class AutocompleteFilter {
}
