// Small stand-in for Volley Plus's JsonArrayRequest, written for this app.
package com.android.volley.request;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

/** Sends jsonRequest as the body when it is not null; answers with a JSONArray. */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    JSONArray parseJson(String text) throws JSONException {
        return new JSONArray(text);
    }
}
