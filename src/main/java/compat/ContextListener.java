/*
 * Puts MainActivity's four page flags back from the saved-state registry once a context is
 * available, reading the keys that StateProvider writes.
 */
package compat;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.af528.go.MainActivity;

public final class ContextListener implements OnContextAvailableListener {

    private final MainActivity activity;

    public ContextListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // consume hands the Bundle out once and returns null afterwards; a null Bundle, as on a
        // fresh start, leaves the flags at their current values.
        Bundle state = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
        if (state != null) {
            activity.urlPending = state.getBoolean("urlPending");
            activity.firstLoadDone = state.getBoolean("firstLoadDone");
            activity.appDomainLoaded = state.getBoolean("appDomainLoaded");
            activity.errorShown = state.getBoolean("errorShown");
        }
    }
}
