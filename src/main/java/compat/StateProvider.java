/*
 * Copies MainActivity's four page flags into a new Bundle when the saved-state registry asks.
 * ContextListener reads the same keys back, so renaming a key on only one side loses that flag
 * without any error.
 */
package compat;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import com.af528.go.MainActivity;

public final class StateProvider implements SavedStateRegistry.SavedStateProvider {

    private final MainActivity activity;

    public StateProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean("urlPending", activity.urlPending);
        state.putBoolean("firstLoadDone", activity.firstLoadDone);
        state.putBoolean("appDomainLoaded", activity.appDomainLoaded);
        state.putBoolean("errorShown", activity.errorShown);
        return state;
    }
}
