// Small stand-in for Volley Plus's JsonRequest, written for this app: the part its JSON requests share.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/** Sends the JSON text as the body when there is one; answers with the JSON the subclass reads. */
public abstract class JsonRequest<T> extends Request<T> {

    private final String requestBody;
    private final Response.Listener<T> listener;

    JsonRequest(int method, String url, Object jsonRequest, Response.Listener<T> listener,
                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = jsonRequest == null ? null : jsonRequest.toString();
        this.listener = listener;
    }

    /** Reads the answer's text as JSON. */
    abstract T parseJson(String text) throws JSONException;

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected T parseResponse(byte[] data) throws VolleyError {
        try {
            // Decodes as UTF-8 whatever charset the headers name, unlike Volley, which honours a
            // named charset.
            return parseJson(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new VolleyError("Could not read the answer as JSON: " + e.getMessage(), e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
