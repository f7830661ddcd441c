package app.brinelin;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps recently shown bitmaps in memory, up to an eighth of the heap, dropping the least
 * recently used first.
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Must count bytes so it matches the unit of the limit.
                    return value.getByteCount();
                }
            };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    // A failed download hands in null, which is not kept.
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
