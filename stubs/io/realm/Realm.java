// Stand-in for Realm's Realm: one file per configuration name in the app's files dir, holding
// Java-serialized copies of the stored objects by class name and @PrimaryKey value.
package io.realm;

import com.mob.MobSDK;

import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Realm implements Closeable {
    private static final Object FILE_LOCK = new Object();
    private final File file;
    /** The working copy of an open transaction; null outside one. */
    private HashMap<String, LinkedHashMap<Object, Object>> pending;

    private Realm(File file) {
        this.file = file;
    }

    /** Opens the file named by the configuration; it is created by the first commit. */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call returns a new instance with its own transaction state, unlike Realm, which
        // caches one instance per configuration and thread.
        return new Realm(new File(MobSDK.getContext().getFilesDir(), configuration.name));
    }

    public void beginTransaction() {
        if (pending != null) throw new IllegalStateException("A transaction is already open");
        // This does not block other instances, so two transactions on one file can both commit and
        // the later one overwrites the earlier; Realm makes the second beginTransaction wait.
        pending = read();
    }

    public void commitTransaction() {
        if (pending == null) throw new IllegalStateException("No open transaction");
        synchronized (FILE_LOCK) {
            File tmp = new File(file.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(pending);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
            if (!tmp.renameTo(file)) throw new IllegalStateException("Cannot replace " + file);
        }
        pending = null;
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (pending == null) throw new IllegalStateException("copyToRealmOrUpdate needs an open transaction");
        Field key = null;
        for (Class<?> c = object.getClass(); c != null && key == null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        if (key == null) throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
        // The caller gets a detached serialized copy that later changes do not reach, unlike
        // Realm's managed object, and models must be Serializable, which Realm does not require.
        E copy = copy(object);
        pending.computeIfAbsent(object.getClass().getName(), k -> new LinkedHashMap<>())
                .put(fieldValue(object, key.getName()), copy);
        return copy;
    }

    /** Queries the stored objects of the class (the open transaction's state, if any). */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        LinkedHashMap<Object, Object> rows = (pending != null ? pending : read()).get(clazz.getName());
        List<E> copies = new ArrayList<>();
        if (rows != null) for (Object row : rows.values()) copies.add(copy((E) row));
        return new RealmQuery<>(copies);
    }

    /** Drops an uncommitted transaction. */
    @Override
    public void close() {
        pending = null;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, LinkedHashMap<Object, Object>> read() {
        synchronized (FILE_LOCK) {
            if (!file.exists()) return new HashMap<>();
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, LinkedHashMap<Object, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            return (E) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Stored objects must be Serializable: " + object.getClass(), e);
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }
}
