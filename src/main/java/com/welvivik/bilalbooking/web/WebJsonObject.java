/*
 * A JSONObject whose getString returns null for a missing or JSON-null key instead of throwing.
 * Its nested object and array getters return Web wrappers, built by reserializing the value and
 * parsing it again, so the same lookup rule holds at every depth.
 */
package com.welvivik.bilalbooking.web;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsonObject extends JSONObject{

    public WebJsonObject(String stringJson) throws JSONException {
        super(stringJson);
    }


    public WebJsonObject() {
        super();
    }

    @Override
    public String getString(String name) throws JSONException {
        // Checking has and then isNull means that an absent key and an explicit null both give
        // null rather than an exception.
        return ((super.has(name) && !super.isNull(name)) ? super.getString(name) : null);
    }

    @Override
    public WebJsonObject getJSONObject(String name) throws JSONException {
        return new WebJsonObject(super.getJSONObject(name).toString());
    }

    @Override
    public WebJsonArray getJSONArray(String name) throws JSONException {
        return new WebJsonArray(super.getJSONArray(name).toString());
    }
}
