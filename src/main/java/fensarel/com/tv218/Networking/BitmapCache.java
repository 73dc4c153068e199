/*
 * Keeps decoded bitmaps in memory keyed by URL for the Volley image loader. Once the summed size
 * in kilobytes passes the limit, it evicts the least recently used entries. The image-cache
 * callbacks wrap the stored Bitmap in a BitmapDrawable on the way out and unwrap it on the way in.
 */
package fensarel.com.tv218.Networking;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.android.volley.cache.plus.ImageCache;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

    /**
     * Returns an eighth of the heap limit in KB. For example, a 256 MB max heap gives 262144 / 8 =
     * 32768 KB.
     */
    public static  int getDefaultLruCacheSize() {
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
        return maxMemory/8;
    }

    public BitmapCache(){
        this(getDefaultLruCacheSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size is counted in the same KB unit as the limit, using row bytes times height.
        return value.getRowBytes() * value.getHeight() / 1024;
    }



    @Override
    public BitmapDrawable getBitmap(String url) {
        Bitmap bitmap = get(url);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    @Override
    public void putBitmap(String url, BitmapDrawable bitmap) {
        put(url, bitmap.getBitmap());
    }

    @Override
    public void invalidateBitmap(String url) {
        remove(url);
    }

    @Override
    public void clear() {
        evictAll();
    }
}
