/*
 * loadImage tags the view with the key and answers from a memory cache that all loaders share. On
 * a miss it queues a download on two shared worker threads. decode reads the bytes, picks a
 * power-of-two sample size and decodes the image. The result is cached, then posted to the main
 * thread and shown only if the view still waits for that key.
 */
package com.zenbedor.ui.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into image views: the loading image first, then the bitmap read from its url on
 * a background thread, decoded down to about width x height and kept in memory under its key.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * Sized in bytes, matching sizeOf: an eighth of the heap limit. With a 256 MB limit that is 32
	 * MB, about 52 bitmaps of 400x400 at 4 bytes a pixel.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * At most two downloads run at once across all loaders; further requests wait in the queue.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int width;
	private final int height;
	private int loadingResId;

	public ImageLoader(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setLoadingImage(int resId) {
		this.loadingResId = resId;
	}

	public void loadImage(final String url, final String key, final ImageView imageView) {
		// The view remembers the key it waits for; a recycled view takes a new one.
		imageView.setTag(key);
		// The static cache is keyed only by key, so a bitmap decoded at one loader's size serves
		// every loader that asks for that key.
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingResId);
		workers.execute(() -> {
			final Bitmap bitmap = decode(url);
			// After a failed load the loading image stays and nothing is cached, so a later call
			// for the same key downloads again.
			if (bitmap == null) {
				return;
			}
			cache.put(key, bitmap);
			mainHandler.post(() -> {
				// A view reused for another key in the meantime drops this bitmap.
				if (key.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			});
		});
	}

	private Bitmap decode(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// All the bytes are read first because decoding runs twice, once for the bounds and
			// once for the pixels, and the stream can be read only once.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			// Doubles the sample size while both halved sides still reach the target. Example: a
			// 2000x1500 image with a 540 target passes at 1000 and 750, so the size becomes 2; 500
			// then fails, giving about 1000x750. A 400x400 image against 540 stays at 1. If the
			// bytes are not an image, the bounds stay -1, the loop is skipped and the second
			// decode gives null.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url, e);
			return null;
		}
	}
}
