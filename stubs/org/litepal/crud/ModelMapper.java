package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the LitePal stand-in: maps model classes to tables and model objects to rows by
 * reflection. Not used by the app directly.
 */
public final class ModelMapper {

    private static final Set<String> readyTables = new HashSet<>();

    private ModelMapper() {
    }

    /** Forgets which tables were checked, for a newly opened database. */
    public static synchronized void reset() {
        readyTables.clear();
    }

    /** The database, with the model class's table created or completed. */
    public static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (ModelMapper.class) {
            String table = tableName(modelClass);
            if (!readyTables.contains(table)) {
                createTable(db, modelClass);
                readyTables.add(table);
            }
        }
        return db;
    }

    public static String quotedTable(Class<?> modelClass) {
        return "\"" + tableName(modelClass) + "\"";
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = quotedTable(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        // A table made for an older version of the class gets the columns added since.
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        // Columns are only added, where LitePal's upgrade on a version change also removes columns
        // whose fields are gone and changes column types.
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + field.getName() + "\" "
                        + sqlType(field.getType()));
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean isSupported(Class<?> type) {
        return type == long.class || type == int.class || type == double.class || type == float.class
                || type == boolean.class || type == String.class;
    }

    /** The stored fields of the class and its superclasses up to LitePalSupport, without the id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !isSupported(field.getType()) || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The model's own "id" field (long or int), or null when it has none. */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> type = modelClass; type != null && type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only a field named id counts, where LitePal also takes one named _id.
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())
                        && (field.getType() == long.class || field.getType() == int.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static long getId(LitePalSupport model) {
        Field field = idField(model.getClass());
        try {
            long own = field == null ? 0 : field.getLong(model);
            return own > 0 ? own : model.getBaseObjId();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(LitePalSupport model, long id) {
        model.setBaseObjId(id);
        Field field = idField(model.getClass());
        if (field == null) {
            return;
        }
        try {
            if (field.getType() == int.class) {
                field.setInt(model, (int) id);
            } else {
                field.setLong(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == long.class) {
                    values.put(name, field.getLong(model));
                } else if (type == int.class) {
                    values.put(name, field.getInt(model));
                } else if (type == double.class) {
                    values.put(name, field.getDouble(model));
                } else if (type == float.class) {
                    values.put(name, field.getFloat(model));
                } else if (type == boolean.class) {
                    values.put(name, field.getBoolean(model) ? 1 : 0);
                } else {
                    values.put(name, (String) field.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new instance of the model class filled from the cursor's current row. */
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            // Needs a no-argument constructor, where LitePal can also build a model through a
            // constructor with arguments, passing default values.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = columnIndex(cursor, field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (type == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(model, cursor.getFloat(index));
                } else if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            int idIndex = columnIndex(cursor, "id");
            if (model instanceof LitePalSupport && idIndex >= 0) {
                setId((LitePalSupport) model, cursor.getLong(idIndex));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName() + " from a row", e);
        }
    }

    /** Column names match field names regardless of case. */
    private static int columnIndex(Cursor cursor, String name) {
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
