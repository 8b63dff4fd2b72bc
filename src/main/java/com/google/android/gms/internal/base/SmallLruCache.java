/*
 * An LruCache that holds at most ten entries, since the default sizeOf counts each entry as one.
 */
package com.google.android.gms.internal.base;

import android.util.LruCache;

public final class SmallLruCache extends LruCache
{
    /**
     * This adds nothing to LruCache beyond passing 10 to its constructor.
     */
    public SmallLruCache() {
    	super(10);
	}
}
