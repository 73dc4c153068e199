// Small stand-in for Volley Plus's Request, written for this app: only what the app calls.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call. RequestQueue runs it on a worker thread, calls parseResponse there and then
 * deliverResponse or deliverError on the main thread.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The params form-url-encoded as UTF-8, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** There is no cache, so this changes nothing. */
    public void setShouldCache(boolean shouldCache) {
    }

    /** Kept with the request; nothing reads it back, as nothing cancels by tag. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Turns the raw answer (status < 400) into T; runs on the worker thread. */
    protected abstract T parseResponse(byte[] data) throws VolleyError;

    /** Hands the parsed answer to the listener; runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands the error to the error listener; runs on the main thread. */
    protected void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
