/* In-memory stand-in for the Realm library: the base class of models and of their proxies. */
package io.realm;

import io.realm.internal.UncheckedRow;

public abstract class RealmObject {

    /** The Realm and row of a managed object; both null while the object is unmanaged. */
    protected Realm realm;
    protected UncheckedRow row;

    public boolean isValid() {
        return row != null && realm != null && !realm.closed;
    }
}
