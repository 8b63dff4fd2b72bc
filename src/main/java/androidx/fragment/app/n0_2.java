package androidx.fragment.app;

import com.af528.go.MainActivity;

public final class n0_2 {

    private final MainActivity activity;

    public n0_2(MainActivity activity) {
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
