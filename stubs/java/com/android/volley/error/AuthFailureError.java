// Small stand-in for Volley Plus's AuthFailureError, written for this app.
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
