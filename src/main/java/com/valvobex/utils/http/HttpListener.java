/*
 * UserAction's post calls exactly one of the two methods for each request, and a JSONException
 * thrown from onResponse comes back as onFailed with -1.
 */
package com.valvobex.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of one SSP server call, given on the UI thread: the "data" of a good answer, or the code
 * and msg of a refused or failed one.
 */
public interface HttpListener {

    void onResponse(JSONObject data) throws JSONException;

    void onFailed(int error, String msg);
}
