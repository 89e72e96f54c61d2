/* In-memory stand-in for the Realm library: the interface that generated proxies implement. */
package io.realm.internal;

public interface RealmObjectProxy {

    /** A detached copy of an object and the lowest depth at which it was met. */
    class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
