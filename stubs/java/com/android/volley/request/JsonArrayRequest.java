// Small stand-in for Volley Plus's JsonArrayRequest, written for this app.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/** Sends jsonRequest as the body when it is not null; answers with a JSONArray. */
public class JsonArrayRequest extends Request<JSONArray> {

    private final String requestBody;
    private final Response.Listener<JSONArray> listener;

    public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = jsonRequest == null ? null : jsonRequest.toString();
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected JSONArray parseResponse(byte[] data) throws VolleyError {
        try {
            return new JSONArray(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new VolleyError("Could not read the answer as JSON: " + e.getMessage(), e);
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
