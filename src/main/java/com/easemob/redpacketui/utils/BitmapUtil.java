package com.easemob.redpacketui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easemob.redpacketsdk.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** Decodes the photo at half size, which is enough for the preview and the upload. */
    public static Bitmap loadImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is halved, a quarter of the pixels: 4000x3000 decodes as 2000x1500.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves a JPEG copy in the photo folder and returns its path, or "" when it cannot. */
    public static String saveBitmapToSDcard(Context context, Bitmap bitmap) {
        File dir = FileUtil.getInstance().getImagePath();
        // mkdirs is tried only when the folder is not yet a directory.
        if (bitmap == null || dir == null || !(dir.isDirectory() || dir.mkdirs())) return "";
        // The nanoTime suffix keeps successive saves from sharing a file name.
        File file = new File(dir, "rp_" + System.nanoTime() + ".jpg");
        // The stream closes even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 80 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
