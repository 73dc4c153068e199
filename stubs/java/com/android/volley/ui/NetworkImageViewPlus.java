// Small stand-in for Volley Plus's NetworkImageViewPlus, written for this app.
package com.android.volley.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** An ImageView that shows the image at a url, loaded through an ImageLoader. */
public class NetworkImageViewPlus extends ImageView {

    private String url;

    public NetworkImageViewPlus(Context context) {
        super(context);
    }

    public NetworkImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty url clears the image. A cached image shows at once; otherwise the view is
     * cleared and the image shows when it arrives, unless the url was changed meanwhile.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        if (url == null || url.length() == 0) {
            setImageDrawable(null);
            return;
        }
        // A cached image arrives at once, inside get.
        setImageDrawable(null);
        final String wanted = url;
        // Loads at once, even before layout; Volley's view waits until it has a size.
        imageLoader.get(url, getResources(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(BitmapDrawable image) {
                if (wanted.equals(NetworkImageViewPlus.this.url)) {
                    setImageDrawable(image);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public String getImageURL() {
        return url;
    }
}
