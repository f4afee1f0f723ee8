package com.bralatia.king.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks picked photos before they are shown and uploaded.
 */
public class ABImageUtil {

    /**
     * The image at path, decoded at the largest power-of-two fraction of its size (1, 1/2, 1/4 ...)
     * that fits in maxWidth x maxHeight (the longer side of the image against the larger bound), then JPEG
     * re-encoded at falling quality until it takes at most maxSizeKb kilobytes. Null when the
     * file cannot be decoded.
     */
    public static Bitmap getCompressedImage(String path, float maxWidth, float maxHeight, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Landscape photos are measured against the wider bound.
        float boundW = w > h ? Math.max(maxWidth, maxHeight) : Math.min(maxWidth, maxHeight);
        float boundH = w > h ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
        int sample = 1;
        while (w / sample > boundW || h / sample > boundH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (quality == 100) {
            return bitmap;
        }
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (compressed == null) {
            return bitmap;
        }
        bitmap.recycle();
        return compressed;
    }
}
