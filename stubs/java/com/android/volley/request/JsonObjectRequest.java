// Small stand-in for Volley Plus's JsonObjectRequest, written for this app.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** POSTs jsonRequest as the body when it is not null, else GETs; answers with a JSONObject. */
public class JsonObjectRequest extends Request<JSONObject> {

    private final String requestBody;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, errorListener);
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
    protected JSONObject parseResponse(byte[] data) throws VolleyError {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new VolleyError("Could not read the answer as JSON: " + e.getMessage(), e);
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
