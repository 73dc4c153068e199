// Small stand-in for Realm, written for this app: the String fields of objects are kept per class
// in a JSON document, one row per @PrimaryKey value, saved to files/default.realm on each commit.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike Realm, getDefaultInstance hands every thread the same instance, and only non-static
 * String fields declared directly on the class are stored, so fields of other types come back as
 * the constructor left them.
 */
public class Realm {

    private static File file;
    private static Realm instance;

    /** {"class name": [{"field": "value", ...}, ...]}, rows in insertion order; missing means null. */
    private JSONObject tables = new JSONObject();
    private boolean inTransaction;

    /** Points at context's files/default.realm; the next getDefaultInstance reads it afresh. */
    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        instance = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (file == null) {
            throw new IllegalStateException("Call Realm.init(context) first");
        }
        if (instance == null) {
            instance = new Realm();
            try {
                if (file.exists()) {
                    instance.tables = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            } catch (IOException | JSONException e) {
                throw new RuntimeException("Could not read " + file, e);
            }
        }
        return instance;
    }

    /**
     * A second beginTransaction without a commit just sets the flag again here, where Realm throws
     * IllegalStateException for a nested write transaction.
     */
    public synchronized void beginTransaction() {
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(tables.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }

    /** Stores the object's String fields, replacing the stored row with the same primary key. */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Returns the argument itself, whereas Realm returns a managed copy of it.
        checkInTransaction();
        try {
            JSONObject row = new JSONObject();
            for (Field field : fields(object.getClass())) {
                row.put(field.getName(), field.get(object));
            }
            JSONArray rows = table(object.getClass());
            int index = indexOf(rows, object);
            rows.put(index < 0 ? rows.length() : index, row);
        } catch (IllegalAccessException | JSONException e) {
            throw new RuntimeException(e);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /** New objects for the stored rows whose fields equal all the filters, in insertion order. */
    synchronized <E> List<E> find(Class<E> clazz, Map<String, String> filters) {
        List<E> found = new ArrayList<E>();
        try {
            JSONArray rows = table(clazz);
            rows:
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                for (Map.Entry<String, String> filter : filters.entrySet()) {
                    String value = row.isNull(filter.getKey()) ? null : row.getString(filter.getKey());
                    if (value == null ? filter.getValue() != null : !value.equals(filter.getValue())) {
                        continue rows;
                    }
                }
                // Each call builds fresh, detached objects through the public no-argument
                // constructor, where Realm's results hold live managed objects.
                E object = clazz.getConstructor().newInstance();
                for (Field field : fields(clazz)) {
                    field.set(object, row.isNull(field.getName()) ? null : row.getString(field.getName()));
                }
                found.add(object);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException(e);
        }
        return found;
    }

    synchronized void delete(Class<?> clazz, List<?> objects) {
        checkInTransaction();
        for (Object object : objects) {
            int index = indexOf(table(clazz), object);
            if (index >= 0) {
                table(clazz).remove(index);
            }
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction: call beginTransaction() first");
        }
    }

    private JSONArray table(Class<?> clazz) {
        JSONArray rows = tables.optJSONArray(clazz.getName());
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(clazz.getName(), rows);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return rows;
    }

    /** Index of the stored row with the object's primary key value, or -1. */
    private static int indexOf(JSONArray rows, Object object) {
        for (Field key : fields(object.getClass())) {
            if (key.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    Object value = key.get(object);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        if (value == null ? row.isNull(key.getName()) : value.equals(row.opt(key.getName()))) {
                            return i;
                        }
                    }
                    return -1;
                } catch (IllegalAccessException | JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey String field");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
