/*
 * Holds one transport context's backend name, priority and extras in final fields, made through
 * newBuilder and ContextBuilder.build; the extras array is kept as passed, not copied.
 */
package contexts;

import com.google.android.datatransport.Priority;

import builders.ContextBuilder;

public final class ContextFactory {

    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    public ContextFactory(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static ContextBuilder newBuilder() {
        return new ContextBuilder();
    }
}
