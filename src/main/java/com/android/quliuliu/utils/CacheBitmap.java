/*
 * Caches bitmaps by key in a process-wide LruCache and as PNG files named by the key under PATH.
 * getBitmap looks in memory first and then reads the file, putting what it reads into memory.
 * getBitmapEx reads only the file, subsampled, and leaves memory alone. saveBmpToSd writes to
 * both.
 */
package com.android.quliuliu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存 + 本地文件（/data/data/com.android.quliuliu/pic/cache/<key>）
 */
public class CacheBitmap {

	private static final String PATH = "/data/data/com.android.quliuliu/pic/cache/";

	private static CacheBitmap instance;

	private LruCache<String, Bitmap> cache;

	/**
	 * synchronized, so threads racing on the first call still share one instance and one cache.
	 */
	public static synchronized CacheBitmap getInstance() {
		if (instance == null) {
			instance = new CacheBitmap();
		}
		return instance;
	}

	private CacheBitmap() {
		// The limit is an eighth of the heap in bytes; sizeOf also counts bytes, so both use the
		// same unit.
		int size = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 先取内存，没有再读本地文件
	 */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			// The key is used as the file name as it stands, so it must be valid as one.
			File file = new File(PATH + key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 读本地文件并按 size 缩小
	 */
	public Bitmap getBitmapEx(String key, int size) {
		if (key == null) {
			return null;
		}
		File file = new File(PATH + key);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Finds the largest power-of-two sample that keeps both sides at least size: 2000 x 1500
		// with size 300 stops at 4 and decodes at 500 x 375. A size of 0 or less decodes full
		// size.
		while (size > 0 && options.outWidth / (sample * 2) >= size
				&& options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * 存入内存和本地文件
	 */
	public void saveBmpToSd(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// The memory copy is stored even if writing the file fails below.
		cache.put(key, bitmap);
		File dir = new File(PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, key));
			// Write errors are only printed, so the caller is not told the file is missing.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
