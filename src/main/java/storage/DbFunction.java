/*
 * LibraryCallbacks.apply joins these two tables on events.context_id; in transport_contexts only
 * extras may hold NULL.
 */
package storage;

/** A function over the database; SCHEMA creates the tables that the functions read. */
public interface DbFunction<T> {

    String[] SCHEMA = {
            "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL)"
    };

    Object apply(T db);
}
