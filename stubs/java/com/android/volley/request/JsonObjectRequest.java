// Small stand-in for Volley Plus's JsonObjectRequest, written for this app.
package com.android.volley.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** POSTs jsonRequest as the body when it is not null, else GETs; answers with a JSONObject. */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
