// Stand-in for Realm's RealmResults: the objects a query found, in order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A fixed list, unlike Realm's live results that update after writes.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Store store;
    private final List<E> items;

    RealmResults(Store store, List<E> items) {
        this.store = store;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean deleteAllFromRealm() {
        boolean any = !items.isEmpty();
        for (E e : items) {
            if (store != null && e instanceof RealmObject && ((RealmObject) e).row != null) {
                store.remove(((RealmObject) e).row);
            }
        }
        items.clear();
        return any;
    }
}
