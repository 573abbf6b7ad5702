// Part of the Realm stand-in: the in-memory tables of one database file, rows kept as copies.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each database path's tables only in memory for the life of the process, shared by every
 * handle opened on that path, whereas Realm writes them to the file on disk, so in this stub
 * nothing survives a restart.
 */
final class Store {
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    static Store of(String path) {
        return STORES.computeIfAbsent(path, p -> new Store());
    }

    synchronized List<Object> table(Class<?> c) {
        return tables.computeIfAbsent(c, k -> new ArrayList<>());
    }

    // Upsert: copies src into the stored row with the same primary key, or into a new row.
    // Linked objects (fields and list items) are upserted the same way.
    synchronized Object put(Object src) {
        Class<?> c = src.getClass();
        List<Object> table = table(c);
        Field key = null;
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        }
        Object target = null;
        if (key != null) {
            Object k = get(key, src);
            for (Object r : table) {
                if (Objects.equals(get(key, r), k)) {
                    target = r;
                    break;
                }
            }
        }
        if (target == null) {
            target = newInstance(c);
            table.add(target);
        }
        for (Field f : fields(c)) {
            Object v = get(f, src);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmModel ? put(e) : e);
                v = list;
            } else if (v instanceof RealmModel) {
                v = put(v);
            }
            set(f, target, v);
        }
        return target;
    }

    synchronized void remove(Object row) {
        table(row.getClass()).removeIf(r -> r == row);
    }

    // A copy of src with its links copied too; managed copies remember their stored rows.
    Object copy(Object src, boolean managed, Map<Object, Object> done) {
        Object c = done.get(src);
        if (c != null) return c;
        c = newInstance(src.getClass());
        done.put(src, c);
        if (managed && c instanceof RealmObject) ((RealmObject) c).row = src;
        for (Field f : fields(src.getClass())) {
            Object v = get(f, src);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                list.store = managed ? this : null;
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmModel ? copy(e, managed, done) : e);
                v = list;
            } else if (v instanceof RealmModel) {
                v = copy(v, managed, done);
            }
            set(f, c, v);
        }
        return c;
    }

    synchronized Object copyRow(Object row) {
        return copy(row, true, new IdentityHashMap<>());
    }

    static Object value(Object o, String name) {
        for (Field f : fields(o.getClass())) {
            if (f.getName().equals(name)) return get(f, o);
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + o.getClass().getSimpleName());
    }

    private static List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> t = k; t != null && t != RealmObject.class && t != Object.class; t = t.getSuperclass()) {
                for (Field f : t.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
