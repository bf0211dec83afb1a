/*
 * Two-pass picture loader: measures the file, decodes it at a power-of-two reduction, then scales
 * the result down exactly.
 */
package com.cyvovik.frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** Loads a picture from a file, scaled so that its longer side is at most maxSide pixels. */
    public static Bitmap getLocBitmapAndResize(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving still reaches maxSide: a 3000-pixel side with maxSide
        // 1000 gives sample 2 (1500 pixels), since 3000/4 = 750 falls short.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        // In that example 1000/1500 then scales both sides, keeping the aspect ratio.
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
