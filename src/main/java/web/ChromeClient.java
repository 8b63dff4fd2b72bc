/*
 * Answers each new-window request with a WebView that is never added to a layout; its PageClient
 * sends app-domain links to the main WebView and all other links to another app.
 */
package web;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.af528.go.MainActivity;

/** A new window gets a WebView of its own whose PageClient follows its link by the app's rule. */
public final class ChromeClient extends WebChromeClient {

    private final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView window = new WebView(view.getContext());
        window.setWebViewClient(new PageClient(2, activity));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // setWebView must come before sendToTarget, because the message delivers the transport's
        // view to the opener.
        resultMsg.sendToTarget();
        return true;
    }
}
