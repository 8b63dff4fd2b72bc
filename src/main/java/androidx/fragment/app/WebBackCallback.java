package androidx.fragment.app;

import com.af528.go.MainActivity;

public final class WebBackCallback {

    private final MainActivity activity;

    public WebBackCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
