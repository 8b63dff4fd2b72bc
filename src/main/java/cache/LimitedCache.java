package cache;

import android.util.LruCache;

/** A cache of at most maxSize entries that drops the least recently used. */
public class LimitedCache<K, V> extends LruCache<K, V> {

    public LimitedCache(int maxSize) {
        super(maxSize);
    }
}
