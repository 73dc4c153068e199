// Small stand-in for Volley Plus's ImageCache interface, written for this app.
package com.android.volley.cache.plus;

import android.graphics.drawable.BitmapDrawable;

public interface ImageCache {

    BitmapDrawable getBitmap(String url);

    void putBitmap(String url, BitmapDrawable bitmap);

    void invalidateBitmap(String url);

    void clear();
}
