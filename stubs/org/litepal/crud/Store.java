/* Part of the LitePal stand-in: the SQLite side. A model's columns are its own non-static,
   non-transient fields of type String, boolean, int, long, float or double (boxed or not) that
   are not @Column(ignore = true), up to LitePalSupport; lists and other objects are no columns.
   Every table also has the row id "id". Rows are read back into new model objects. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Store {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private Store() {
    }

    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        // The file name and version are fixed here and no litepal.xml is read, unlike LitePal,
        // which takes the database name and version from that file.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /** The database, with the model's table made if it is not there yet. */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table is made once per class for each open() and never altered afterwards, so a
        // field added to a model later gets no column, unlike LitePal, which builds tables from
        // the litepal.xml mappings and adds columns when the version rises.
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /**
     * Only these types become columns; Date and short fields are skipped here, though LitePal
     * stores them.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) return "INTEGER";
        return null;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0
                        || (column != null && column.ignore()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static void save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(modelClass)) {
                Object value = field.get(model);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double) values.put(field.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(field.getName(), ((Number) value).longValue());
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = db(modelClass);
        if (model.baseObjId > 0) {
            db.update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        } else {
            model.baseObjId = db.insertOrThrow(modelClass.getSimpleName(), null, values);
        }
    }

    static int delete(LitePalSupport model) {
        return db(model.getClass()).delete(model.getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(model.baseObjId)});
    }

    public static int deleteAll(Class<?> modelClass) {
        return db(modelClass).delete(modelClass.getSimpleName(), "1", null);
    }

    /** conditions: the where text, then the values for its '?' marks (null: every row). */
    public static <T> List<T> find(Class<T> modelClass, String[] columns, String[] conditions) {
        String[] select = null;
        if (columns != null && columns.length > 0 && !Arrays.asList(columns).contains("*")) {
            select = Arrays.copyOf(columns, columns.length + 1);
            select[columns.length] = "id";
        }
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> models = new ArrayList<>();
        try (Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), select, where, args, null, null, "id")) {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || (cursor.isNull(index) && field.getType().isPrimitive())) continue;
                    field.set(model, read(cursor, index, field.getType()));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) return null;
        if (type == String.class) return cursor.getString(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    /** Through the no-arg constructor, or else the one with the fewest parameters, given defaults. */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> constructor = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (constructor == null || c.getParameterTypes().length < constructor.getParameterTypes().length) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        constructor.setAccessible(true);
        return modelClass.cast(constructor.newInstance(args));
    }
}
