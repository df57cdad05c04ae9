/*
 * Stand-in for Realm 0.8x (not served, and its native core can't load on the JVM): only the members
 * that the app and io.realm.RealmImageUrlRealmProxy call. A Realm reads the named file when it is
 * opened and writes all its tables back to it on commitTransaction. On the first use of a model it
 * calls io.realm.<Model>RealmProxy.initTable and validateTable, and objects are those proxies,
 * bound to their rows.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class Realm {
    private static RealmConfiguration sDefaultConfiguration;

    private final ImplicitTransaction mTransaction;
    private final long mThreadId = Thread.currentThread().getId();
    private final Map<Class<? extends RealmObject>, ColumnInfo> mColumnInfos = new HashMap<>();
    private boolean mInTransaction = false;
    private boolean mClosed = false;

    private Realm(RealmConfiguration configuration) {
        mTransaction = new ImplicitTransaction(configuration.getPath());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    /**
     * Opens the default configuration's file; each instance reads what was committed before.
     */
    public static Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        // Each call makes a new instance with its own copy of the tables, whereas Realm reuses the
        // thread's cached instance.
        return new Realm(sDefaultConfiguration);
    }

    public String getPath() {
        return mTransaction.getPath();
    }

    /** Realm instances are confined to the thread that opened them, and unusable once closed. */
    public void checkIfValid() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (mThreadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    public void close() {
        checkIfValid();
        mClosed = true;
    }

    public void beginTransaction() {
        checkIfValid();
        mInTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!mInTransaction) {
            throw new IllegalStateException("Not in a transaction.");
        }
        mTransaction.commit();
        mInTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        // No transaction is checked here, while Realm refuses to create an object outside a write
        // transaction.
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The model's table, made and checked by its proxy on first use.
     */
    Table getTable(Class<? extends RealmObject> clazz) {
        if (!mColumnInfos.containsKey(clazz)) {
            try {
                Class<?> proxy = proxyClass(clazz);
                proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, mTransaction);
                mColumnInfos.put(clazz, (ColumnInfo) proxy
                        .getMethod("validateTable", ImplicitTransaction.class).invoke(null, mTransaction));
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
            }
        }
        return mTransaction.getTable("class_" + clazz.getSimpleName());
    }

    /**
     * Binds a new proxy of the model to the row.
     */
    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        try {
            Constructor<?> constructor = proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class);
            constructor.setAccessible(true);
            E object = clazz.cast(constructor.newInstance(mColumnInfos.get(clazz)));
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> proxyClass(Class<? extends RealmObject> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }
}
