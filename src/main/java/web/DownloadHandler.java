/*
 * Hands every WebView download to MainActivity.openExternally as a parsed Uri, so nothing is saved
 * inside the app and the type, size and headers go unused.
 */
package web;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.af528.go.MainActivity;

public final class DownloadHandler implements DownloadListener {

    private final MainActivity activity;

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        activity.openExternally(Uri.parse(url));
    }
}
