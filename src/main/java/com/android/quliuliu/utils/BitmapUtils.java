/*
 * Reduces images in two independent steps: scaleBitmap shrinks the longest side to at most 480 px,
 * keeping the aspect ratio, and compressImage re-encodes as JPEG at falling quality until the
 * bytes fit about 100 KB.
 */
package com.android.quliuliu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放与压缩
 */
public class BitmapUtils {

	private static final int MAX_SIDE = 480;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 缩小到长边不超过 480 像素
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = Math.max(width, height);
		// Small images come back as the same object, not a copy.
		if (max <= MAX_SIDE) {
			return bitmap;
		}
		// Integer maths: 1920 x 1080 gives max 1920, so 480 x 270; Math.max keeps a very thin
		// image at least 1 px wide and high.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width * MAX_SIDE / max),
				Math.max(1, height * MAX_SIDE / max), true);
	}

	/**
	 * JPEG 压缩，降低质量直到小于约 100KB
	 */
	public static Bitmap compressImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality goes 100, 90, … down to 10; at 10 the loop stops even if the data is still over
		// MAX_BYTES.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		// The result is decoded from the JPEG bytes, so it carries the compression loss, but the
		// byte size is not kept by the returned bitmap.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
