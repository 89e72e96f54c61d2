/*
 * In-memory stand-in for the Realm library: a Realm keeps the tables of its path in memory for as
 * long as the process lives, and opens its models through their generated proxies.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class Realm {

    private static final Map<String, ImplicitTransaction> FILES = new HashMap<String, ImplicitTransaction>();

    /** The column indices of each model, as its proxy's validateTable returned them. */
    static final class Schema extends HashMap<Class<? extends RealmObject>, ColumnInfo> {
        ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
            return get(clazz);
        }
    }

    final Schema schema = new Schema();
    private final ImplicitTransaction transaction;
    boolean closed;

    private Realm(ImplicitTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Opens the Realm of the path: for each model, its proxy's initTable makes the table when it is
     * absent, and its validateTable checks it, throwing RealmMigrationNeededException on a mismatch.
     */
    @SafeVarargs
    public static Realm getInstance(String path, Class<? extends RealmObject>... models) {
        // Each call builds a new Realm over the path's tables, even when the path is already open,
        // unlike Realm, which on the same thread hands back its cached instance.
        Realm realm = new Realm(FILES.computeIfAbsent(path, ImplicitTransaction::new));
        for (Class<? extends RealmObject> model : models) {
            try {
                Class<?> proxy = proxyClass(model);
                proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, realm.transaction);
                realm.schema.put(model, (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class)
                        .invoke(null, realm.transaction));
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No proxy for " + model.getName(), e);
            }
        }
        return realm;
    }

    private static Class<?> proxyClass(Class<? extends RealmObject> model) throws ClassNotFoundException {
        return Class.forName("io.realm." + model.getSimpleName() + "RealmProxy", true, model.getClassLoader());
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        checkIfValid();
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    /** Adds a row whose primary key, if the table has one, is 0. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return createObject(clazz, 0L);
    }

    /** Adds a row with the given primary key and returns a proxy on it. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        E object;
        try {
            object = clazz.cast(proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class)
                    .newInstance(schema.getColumnInfo(clazz)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No proxy for " + clazz.getName(), e);
        }
        object.row = table.getUncheckedRow(table.addEmptyRowWithPrimaryKey(primaryKeyValue));
        object.realm = this;
        return object;
    }

    public String getPath() {
        return transaction.getPath();
    }

    public void close() {
        closed = true;
    }

    public void checkIfValid() {
        // Only the closed flag is checked here, unlike Realm, which also refuses a call from a
        // thread other than the one that opened the instance.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
