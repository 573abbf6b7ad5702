// Stand-in for Realm's RealmQuery: conditions on field values, checked against the rows of a
// table (or the items of a RealmList) when findFirst/findAll runs.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Store store;
    private final Class<E> table;
    private final List<E> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Store store, Class<E> table, List<E> source) {
        this.store = store;
        this.table = table;
        this.source = source;
    }

    /**
     * A field name the class lacks throws only when a row is tested, so an empty table passes;
     * Realm rejects it when the condition is added.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(o -> Objects.equals(Store.value(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(o -> {
            Object v = Store.value(o, fieldName);
            if (v instanceof Number && value != null) return ((Number) v).longValue() == value.longValue();
            return Objects.equals(v, value);
        });
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        conditions.add(o -> !Objects.equals(Store.value(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> c = Comparator.comparing(o -> (Comparable) Store.value(o, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    public E findFirst() {
        List<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        if (source != null) {
            for (E e : source) {
                if (matches(e)) found.add(e);
            }
            if (order != null) found.sort(order);
            return new RealmResults<>(store, found);
        }
        synchronized (store) {
            List<Object> rows = new ArrayList<>();
            for (Object r : store.table(table)) {
                if (matches(r)) rows.add(r);
            }
            if (order != null) rows.sort(order);
            for (Object r : rows) found.add((E) store.copyRow(r));
        }
        return new RealmResults<>(store, found);
    }

    private boolean matches(Object o) {
        for (Predicate<Object> p : conditions) {
            if (!p.test(o)) return false;
        }
        return true;
    }
}
