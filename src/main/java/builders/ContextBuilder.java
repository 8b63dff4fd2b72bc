package builders;

import contexts.ContextFactory;

import priorities.PriorityCodes;

public final class ContextBuilder {

    private String backendName;
    public PriorityCodes priority;
    public byte[] extras;

    public ContextBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public ContextFactory build() {
        return new ContextFactory(backendName, priority, extras);
    }
}
