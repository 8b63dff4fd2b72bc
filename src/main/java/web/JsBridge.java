/*
 * Page JavaScript calls openUrl, which defers to MainActivity.postLoadUrl; the tests show that it
 * loads only http(s) links.
 */
package web;

import android.webkit.JavascriptInterface;

import com.af528.go.MainActivity;

public final class JsBridge {

    private final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openUrl(String url) {
        MainActivity.postLoadUrl(activity, url);
    }
}
