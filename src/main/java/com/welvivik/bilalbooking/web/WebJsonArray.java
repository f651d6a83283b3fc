/*
 * Parses a JSON array from text and returns each element as a WebJsonObject, rebuilt by
 * reserializing it, so element lookups keep WebJsonObject's null-returning getString.
 */
package com.welvivik.bilalbooking.web;

import org.json.JSONArray;
import org.json.JSONException;

public class WebJsonArray extends JSONArray {

    public WebJsonArray(String stringJson) throws JSONException {
        super(stringJson);
    }

    @Override
    public WebJsonObject getJSONObject(int index) throws JSONException {
        return new WebJsonObject(super.getJSONObject(index).toString());
    }
}
