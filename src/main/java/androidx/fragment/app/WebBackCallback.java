/*
 * Back presses step the activity's WebView back through its history and finish the activity only
 * when no earlier page remains, so leaving takes one press per page visited.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.af528.go.MainActivity;

public final class WebBackCallback extends OnBackPressedCallback {

    private final MainActivity activity;

    public WebBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
