package com.google.android.gms.internal.base;

import android.util.LruCache;

public final class zak extends LruCache
{
    /**
     * This adds nothing to LruCache beyond passing 10 to its constructor.
     */
    public zak() {
    	super(10);
	}
}
