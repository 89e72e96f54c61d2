/* In-memory stand-in for the Realm library: thrown when a file's schema does not match a model. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    /**
     * The path argument is dropped in this stub, unlike Realm, which keeps it and returns it from
     * getPath.
     */
    public RealmMigrationNeededException(String path, String message) {
        super(message);
    }
}
