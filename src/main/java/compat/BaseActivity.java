package compat;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.WebBackCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {

    public final SavedStateController savedStateController = new SavedStateController();
    private final List<ContextListener> contextListeners = new ArrayList<>();
    public WebBackCallback backCallback;

    public final void addContextListener(ContextListener listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateController.registry.restored = savedInstanceState;
        for (ContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, StateProvider> entry : savedStateController.registry.providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public static final class SavedStateController {
        public final Registry registry = new Registry();
    }

    public static final class Registry {
        final Map<String, StateProvider> providers = new LinkedHashMap<>();
        Bundle restored;

        public void registerProvider(String key, StateProvider provider) {
            providers.put(key, provider);
        }

        /** The Bundle restored under key, handed back once. */
        public Bundle consumeRestoredStateForKey(String key) {
            Bundle state = restored == null ? null : restored.getBundle(key);
            if (state != null) {
                restored.remove(key);
            }
            return state;
        }
    }
}
