/*
 * One object answers two callbacks, and target must suit whichever one fires: onRefresh casts it
 * to MainActivity, while onSuccess casts it to Context to read the package name.
 */
package callback;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.af528.go.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import compat.DeferredTask;

import web.PushSupport;

/** Kind 5: pull to refresh reloads the WebView. Kind 6: a push token from getToken() is sent to the site. */
public final class MultiListener implements SwipeRefreshLayout.OnRefreshListener, OnSuccessListener<String> {

    private final Object target;

    /**
     * kind is not stored, so behaviour depends only on which callback the object is registered
     * for.
     */
    public MultiListener(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onRefresh() {
        ((MainActivity) target).webView.reload();
    }

    @Override
    public void onSuccess(String token) {
        // A null or empty token sends nothing; otherwise the send runs on PushSupport's single
        // background thread.
        if (token != null && !token.isEmpty()) {
            PushSupport.executor.execute(new DeferredTask(token, 5, ((Context) target).getPackageName()));
        }
    }
}
