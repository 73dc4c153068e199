// Small stand-in for Volley Plus's Volley factory, written for this app.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        // Context is ignored; Volley uses it to place a disk cache.
        return new RequestQueue();
    }
}
