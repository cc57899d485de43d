/*
 * Stand-in for Realm (its native library can't run on this JVM): an in-memory store of the app's
 * models, one per process, with no file. Objects read from it are the stored ones, so changes made
 * to them persist; insert and copyToRealm store copies and copyFromRealm hands out detached copies,
 * as Realm does.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class Realm {
    private static final Realm INSTANCE = new Realm();
    private static RealmConfiguration defaultConfiguration;

    /**
     * Stored rows are plain objects, so their setters work outside a transaction; Realm throws on
     * writes to managed objects there.
     */
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private int transactionDepth;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** A new process starts with an empty store. */
    public static synchronized void init(Context context) {
        INSTANCE.tables.clear();
        INSTANCE.transactionDepth = 0;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * One instance serves every thread; Realm hands each thread its own and throws when one is
     * used on another thread.
     */
    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Transactions nest here; Realm throws when a write transaction is begun on an instance
     * already in one.
     */
    public synchronized void beginTransaction() {
        transactionDepth++;
    }

    public synchronized void commitTransaction() {
        if (transactionDepth == 0) {
            throw new IllegalStateException("Not in a transaction.");
        }
        transactionDepth--;
    }

    /**
     * Ends the transaction but keeps every change made in it; Realm rolls those changes back.
     */
    public synchronized void cancelTransaction() {
        commitTransaction();
    }

    public boolean isInTransaction() {
        return transactionDepth > 0;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /**
     * When the primary key is already stored this updates that row; Realm's insert throws on the
     * duplicate key.
     */
    public void insert(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store(object, new IdentityHashMap<>());
    }

    /**
     * An unmanaged object is copied too; Realm throws for an object it does not manage.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        List<RealmObject> table = tables.remove(clazz);
        if (table != null) {
            for (RealmObject object : table) {
                object.managed = false;
            }
        }
    }

    public synchronized boolean isEmpty() {
        for (List<RealmObject> table : tables.values()) {
            if (!table.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void refresh() {
    }

    /**
     * Closing does nothing, so the instance stays usable; Realm throws on use after close.
     */
    public void close() {
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    object.managed = false;
                    return;
                }
            }
        }
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    private void checkInTransaction() {
        if (transactionDepth == 0) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Stores a copy of an unmanaged object (and what it links to); a stored one stays as it is. */
    @SuppressWarnings("unchecked")
    private synchronized <E extends RealmObject> E store(E object, Map<Object, Object> done) {
        if (object.managed) {
            return object;
        }
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        List<RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = primaryKey(object.getClass());
        E target = null;
        // A class without a primary key gets a new row on each call; Realm's copyToRealmOrUpdate
        // throws for such a class.
        if (key != null) {
            Object id = read(key, object);
            for (RealmObject stored : table) {
                if (id != null && id.equals(read(key, stored))) {
                    target = (E) stored;
                }
            }
        }
        boolean added = target == null;
        if (added) {
            target = (E) newInstance(object.getClass());
        }
        done.put(object, target);
        copyFields(object, target, linked -> store(linked, done));
        if (added) {
            target.managed = true;
            table.add(target);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E detach(E object, Map<Object, Object> done) {
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        done.put(object, copy);
        copyFields(object, copy, linked -> detach(linked, done));
        return copy;
    }

    /**
     * Copies every field, dates as new dates and lists as new lists, handing each linked object to
     * link for the copy that stands in for it.
     */
    private static void copyFields(Object from, Object to, UnaryOperator<RealmObject> link) {
        for (Field field : fields(from.getClass())) {
            Object value = read(field, from);
            if (value == null && field.getType() == RealmList.class) {
                // A list is never null, as in Realm.
                value = new RealmList<>();
            }
            if (value instanceof RealmObject) {
                value = link.apply((RealmObject) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? link.apply((RealmObject) item) : item);
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            write(field, to, value);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
