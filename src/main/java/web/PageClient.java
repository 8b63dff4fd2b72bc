/*
 * Routes each navigation and, when a page finishes, stops the refresh spinner and sets
 * firstLoadDone. The kind argument is not kept, so every instance behaves alike.
 */
package web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.af528.go.MainActivity;

/** App-domain http(s) links stay in the app's WebView; every other link is opened by another app. */
public final class PageClient extends WebViewClient {

    private final MainActivity activity;

    public PageClient(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme test ignores case, so HTTPS links count too; a URL with no scheme fails the
        // test and is opened externally.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && MainActivity.isAppDomain(uri.getHost())) {
            // false lets the main WebView load the page itself; a pop-up's view hands the URL over
            // instead.
            if (view == activity.webView) {
                return false;
            }
            // A new window's link is followed in the app's WebView.
            activity.webView.loadUrl(url);
            return true;
        }
        activity.openExternally(uri);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.swipeRefresh.setRefreshing(false);
        activity.firstLoadDone = true;
    }
}
