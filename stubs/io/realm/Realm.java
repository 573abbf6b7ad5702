// Stand-in for Realm (io.realm.Realm): a small in-memory object store. Each database file (named
// by the configuration, under the app's files folder) has its own tables; every instance is a
// handle over them, usable from any thread. Rows are stored as copies and read back as copies.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Realm implements Closeable {
    static volatile File filesDir;
    private static volatile RealmConfiguration defaultConfiguration;

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(Store.of(configuration.path));
    }

    // Runs the block on the calling thread; other threads' writes wait until it ends.
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        store.put(object);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E e : realmObjects) copies.add((E) store.copy(e, false, done));
        return copies;
    }

    // The store outlives its handles, so closing one affects no other.
    @Override
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
