// Stand-in for the com.android.pc IoC framework: owner of the image cache (the app shows its images with other loaders).
package com.android.pc.ioc.image;

public class ImageLoadManager {
    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    private final ImageCache mCache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));

    public static ImageLoadManager instance() {
        return INSTANCE;
    }

    /** Drops every cached image. */
    public void clearCache() {
        mCache.evictAll();
    }
}
