/*
 * Runs as one process-wide instance built on the application context, with one worker thread, a
 * byte-sized memory cache and the screen size as decode limits. displayImage tags the view with a
 * fresh object and shows a cached bitmap at once, or else the stub. It then decodes on the worker
 * thread and posts the result to the main thread. There the result is dropped if the view's tag
 * has changed since.
 */
package com.zalsavik.smring.ui.camera.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files off the UI thread, scaled down to the screen, and shows them in their
 * views. A view reused for another path in the meantime keeps the newer image.
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * A single thread, so images decode one at a time in the order requested.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	private final int maxWidth;
	private final int maxHeight;

	private ImageLoader(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		maxWidth = metrics.widthPixels;
		maxHeight = metrics.heightPixels;
		// An eighth of the maximum heap in bytes, matched by sizeOf counting bytes per bitmap: a
		// 256 MB heap gives a 32 MB cache.
		int cacheBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the singleton from holding on to an activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void displayImage(final String path, final ImageView view, final DisplayOptions options) {
		// A fresh object per call, compared by identity later, marks this call as the view's
		// latest request; it overwrites any other tag on the view.
		final Object ticket = new Object();
		view.setTag(ticket);
		// Options without memory caching neither read nor write the cache.
		Bitmap cached = options.cacheInMemory ? memoryCache.get(path) : null;
		if (cached != null) {
			options.displayer.display(cached, view);
			return;
		}
		// 0 means no stub, and the view keeps its old image until the load ends.
		if (options.stubImageRes != 0) {
			view.setImageResource(options.stubImageRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap != null && options.cacheInMemory) {
					memoryCache.put(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A later displayImage call on the same view replaced the tag, so this
						// result is not shown; it may still have gone into the cache.
						if (view.getTag() != ticket) {
							return;
						}
						if (bitmap != null) {
							options.displayer.display(bitmap, view);
						} else if (options.failImageRes != 0) {
							view.setImageResource(options.failImageRes);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// A missing or unreadable file gives no bounds, so null comes back and the fail image is
		// shown.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while one more halving would still cover the screen both ways. A
		// 4000x3000 image on a 1000x700 screen passes at 1 (2000x1500) and at 2 (1000x750), then
		// stops at 4 because 500 < 1000. It decodes at 1000x750.
		while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
