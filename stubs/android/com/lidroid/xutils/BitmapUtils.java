// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews: loading image at once, then the cached bitmap or one
 * fetched on the background pool, or the failed image. The view is tagged with its url so a late
 * reply for an older url does not overwrite a newer one.
 */
public class BitmapUtils {
	/** Process-wide memory cache, sized in bytes to an eighth of the heap. */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private int loadingRes, failedRes;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public void display(ImageView view, String url) {
		view.setTag(url);
		if (loadingRes != 0) view.setImageResource(loadingRes);
		if (url == null || url.isEmpty()) {
			if (failedRes != 0) view.setImageResource(failedRes);
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		HttpUtils.POOL.execute(() -> {
			Bitmap bm = null;
			try {
				byte[] data = HttpUtils.get(url);
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Exception e) { // I/O error or bad url: shown as the failed image
			}
			if (bm != null) CACHE.put(url, bm);
			Bitmap result = bm;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!url.equals(view.getTag())) return;
				if (result != null) view.setImageBitmap(result);
				else if (failedRes != 0) view.setImageResource(failedRes);
			});
		});
	}

	public void clearCache(String url) {
		if (url != null) CACHE.remove(url);
	}
}
