/*
 * Encodes any text as a QR code into a fixed 400 by 400 pixel bitmap and sets it straight on the
 * given ImageView; an encoding failure is only printed, and the view keeps what it showed before.
 */
package com.cyvovik.frame.easechat.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** 生成二维码图片 */
public class QRUtils {
    private static final int SIZE = 400;

    public static void createQRImage(String text, ImageView imageView) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++)
                for (int x = 0; x < SIZE; x++) pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
