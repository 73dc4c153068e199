// Small stand-in for Volley Plus's VolleyError, written for this app.
package com.android.volley.error;

/** getMessage() is always a readable, non-null text. */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        // Volley's own VolleyError keeps a null message. In this stub it becomes "Request failed".
        super(message != null ? message : "Request failed");
    }

    public VolleyError(String message, Throwable cause) {
        super(message != null ? message : "Request failed", cause);
    }
}
