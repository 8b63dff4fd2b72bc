package com.google.android.gms.internal.base;

import cache.LimitedCache;

public final class zak extends LimitedCache
{
    /**
     * This adds nothing to LimitedCache beyond passing 10 to its constructor.
     */
    public zak() {
    	super(10);
	}
}
