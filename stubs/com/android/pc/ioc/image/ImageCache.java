// Stand-in for the com.android.pc IoC framework: the in-memory bitmap cache of ImageLoadManager.
package com.android.pc.ioc.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache extends LruCache<String, Bitmap> {

    /** Holds up to maxBytes of bitmaps. */
    public ImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
