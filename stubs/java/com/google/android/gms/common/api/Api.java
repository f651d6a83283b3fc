// Stand-in for Google Play services' Api, written from this app's callers, for a host with no Play
// services app.
package com.google.android.gms.common.api;

/**
 * Names an API a GoogleApiClient is built with, such as Places.GEO_DATA_API. The stand-in's client
 * needs nothing from it.
 */
public final class Api {
}
