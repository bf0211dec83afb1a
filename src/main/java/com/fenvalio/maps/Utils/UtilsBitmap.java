package com.fenvalio.maps.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class UtilsBitmap {
	/**
	 * Decodes the image at an asset path; null when it is absent or not an image.
	 */
	public static Bitmap decodeAssetFile(Context context, String path) {
		InputStream in = UtilsAssetsFile.OpenAsset(context, path);
		if (in == null)
			return null;
		// The stream is closed even if decoding throws; a failed close is only printed.
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
