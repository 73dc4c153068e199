/*
 * Adds a parameter map to Volley's StringRequest. The map is fixed at construction and returned
 * from getParams, which is where Volley's Request looks for the form fields of a request body. The
 * shorter constructor makes a GET; the longer one takes any method. A null map means no form
 * fields.
 */
package fensarel.com.tv218.Networking;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.request.StringRequest;

import java.util.Map;

/**
 * String request whose parameters, when given, are sent form-encoded as the body.
 */
public class VolleyStringRequest extends StringRequest {
    /**
     * May be null. It is held as given and never changed.
     */
    private final Map<String, String> params;

    /**
     * A GET request.
     */
    public VolleyStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Forwards with Method.GET, so the map only matters through the longer constructor's
        // method.
        this(Request.Method.GET, url, params, listener, errorListener);
    }

    public VolleyStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the constructor's map, null included.
        return params;
    }
}
