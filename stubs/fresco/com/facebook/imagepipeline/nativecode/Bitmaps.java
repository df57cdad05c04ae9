/*
 * Stand-in for Fresco 0.9.0's Bitmaps, whose native library can't load on the JVM: the same
 * public members, done with the Bitmap API.
 */
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

public class Bitmaps {

    /** Pixels of a Java-side bitmap can't be purged, so there is nothing to pin. */
    public static void pinBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException();
        }
    }

    /** Copies the pixels of src into dest, which must be mutable and of the same size and config. */
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        if (src.getConfig() != dest.getConfig() || !dest.isMutable()
                || dest.getWidth() != src.getWidth() || dest.getHeight() != src.getHeight()) {
            throw new IllegalArgumentException("bitmaps don't match");
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static void reconfigureBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        bitmap.reconfigure(width, height, config);
    }
}
