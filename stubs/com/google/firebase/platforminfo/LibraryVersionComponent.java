// Stand-in for firebase-common's LibraryVersionComponent, whose served build LibraryCallbacks cannot compile against.
package com.google.firebase.platforminfo;

/**
 * Lacks firebase-common's create and fromContext factories.
 */
public class LibraryVersionComponent {

    /** Reads a version string from a T. */
    public interface VersionExtractor<T> {
        String extract(T t);
    }
}
