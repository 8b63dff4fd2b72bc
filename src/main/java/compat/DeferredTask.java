/*
 * The two untyped arguments must match kind: 3 needs a MainActivity and a Uri, 4 a MainActivity
 * and a String URL, and 5 a token and a package name, or run fails with a ClassCastException. Any
 * other kind does nothing.
 */
package compat;

import android.net.Uri;

import com.af528.go.MainActivity;

import web.PushSupport;

/** Work posted for later: 3 opens a link externally, 4 loads a URL in the WebView, 5 sends a push token. */
public final class DeferredTask implements Runnable {

    private final Object first;
    private final int kind;
    private final Object second;

    public DeferredTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((MainActivity) first).openExternally((Uri) second);
                break;
            case 4:
                ((MainActivity) first).webView.loadUrl((String) second);
                break;
            case 5:
                PushSupport.register((String) first, (String) second);
                break;
        }
    }
}
