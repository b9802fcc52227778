/*
 * Small replacement for the lazy-list library's bitmap cache, written for this project: bitmaps
 * keyed by path or Uri, bounded to an eighth of the heap by android.util.LruCache, which drops the
 * least recently used first. A null bitmap is not stored.
 */
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {

	private final LruCache<Object, Bitmap> mCache =
			new LruCache<Object, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(Object key, Bitmap bmp) {
			return bmp.getByteCount() / 1024;
		}
	};

	public Bitmap get(Object key) {
		return mCache.get(key);
	}

	public void put(Object key, Bitmap bmp) {
		if (bmp != null) {
			mCache.put(key, bmp);
		}
	}

	public void clear() {
		mCache.evictAll();
	}
}
