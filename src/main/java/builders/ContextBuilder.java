/*
 * Collects a backend name, priority and extras, then build passes them to a new ContextFactory;
 * only the name has a chaining setter, while the other two are assigned directly as fields.
 */
package builders;

import com.google.android.datatransport.Priority;

import contexts.ContextFactory;

public final class ContextBuilder {

    private String backendName;
    public Priority priority;
    public byte[] extras;

    public ContextBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public ContextFactory build() {
        return new ContextFactory(backendName, priority, extras);
    }
}
