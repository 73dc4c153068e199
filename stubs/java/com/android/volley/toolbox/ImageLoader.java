// Small stand-in for Volley Plus's ImageLoader, written for this app: fetches images through the
// queue, decodes them off the main thread and keeps them in the given ImageCache.
package com.android.volley.toolbox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.plus.ImageCache;
import com.android.volley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Call from the main thread only; listeners are called on the main thread. */
public class ImageLoader {

    public interface ImageListener {
        void onResponse(BitmapDrawable image);

        void onErrorResponse(VolleyError error);
    }

    private final RequestQueue queue;
    private final ImageCache cache;
    /** Listeners waiting per url, so one url is fetched once at a time. */
    private final Map<String, List<ImageListener>> waiting = new HashMap<String, List<ImageListener>>();

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** Serves from the cache at once when it can, else fetches, caches and then calls back. */
    public void get(final String url, Resources resources, ImageListener listener) {
        BitmapDrawable cached = cache == null ? null : cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(cached);
            return;
        }
        // On a miss nothing is called back until the fetch ends; Volley's loader first calls back
        // at once with no image.
        List<ImageListener> listeners = waiting.get(url);
        if (listeners != null) {
            listeners.add(listener);
            return;
        }
        listeners = new ArrayList<ImageListener>();
        listeners.add(listener);
        waiting.put(url, listeners);
        queue.add(new ImageRequest(url, resources));
    }

    private class ImageRequest extends Request<BitmapDrawable> {

        private final Resources resources;

        ImageRequest(String url, Resources resources) {
            super(Method.GET, url, null);
            this.resources = resources;
        }

        @Override
        protected BitmapDrawable parseResponse(byte[] data) throws VolleyError {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new VolleyError("Could not decode the image from " + getUrl());
            }
            return new BitmapDrawable(resources, bitmap);
        }

        @Override
        protected void deliverResponse(BitmapDrawable image) {
            if (cache != null) {
                cache.putBitmap(getUrl(), image);
            }
            List<ImageListener> listeners = waiting.remove(getUrl());
            if (listeners != null) {
                for (ImageListener listener : listeners) {
                    listener.onResponse(image);
                }
            }
        }

        @Override
        protected void deliverError(VolleyError error) {
            List<ImageListener> listeners = waiting.remove(getUrl());
            if (listeners != null) {
                for (ImageListener listener : listeners) {
                    listener.onErrorResponse(error);
                }
            }
        }
    }
}
