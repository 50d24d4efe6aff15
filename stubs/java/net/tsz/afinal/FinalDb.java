// Stand-in for afinal's FinalDb (net.tsz.afinal): keeps objects in an SQLite database, one table
// per class (named by @Table, else the class name with '.' as '_'), created on first use. Each
// non-static, non-transient field of a plain type (String, number, boolean, char, Date) is a
// column named after the field; booleans are stored as 1/0, Dates as milliseconds. The key is
// the @Id field (column from the annotation), else a field named "id" or "_id"; an integer key
// is assigned by the database on save (whatever the object held) and written back to it. The where
// and order-by strings of the find calls are the caller's SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
        this.debug = debug;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                    return;
                }
                // Without a listener the old tables are dropped and made again on first use.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                List<String> tables = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
                cursor.close();
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
                }
            }
        };
        this.db = helper.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false, 1, null);
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        synchronized (instances) {
            FinalDb finalDb = instances.get(path);
            if (finalDb == null || !finalDb.db.isOpen()) {
                finalDb = new FinalDb(context, dbName, isDebug, dbVersion, listener);
                instances.put(path, finalDb);
            }
            return finalDb;
        }
    }

    public synchronized void save(Object entity) {
        TableInfo table = tableOf(entity.getClass());
        ContentValues values = table.values(entity, !table.isAutoKey(entity));
        debug("insert into " + table.name + " " + values);
        long rowId = db.insertOrThrow(quote(table.name), null, values);
        if (table.isAutoKey(entity)) {
            // save writes the key the database assigned back into the entity. In afinal, save
            // leaves the key unchanged and saveBindId is the call that sets it.
            table.setKey(entity, rowId);
        }
    }

    public synchronized void update(Object entity) {
        TableInfo table = tableOf(entity.getClass());
        ContentValues values = table.values(entity, false);
        debug("update " + table.name + " " + values);
        db.update(quote(table.name), values, quote(table.key.column) + " = ?", new String[]{String.valueOf(table.get(table.key, entity))});
    }

    public synchronized void deleteAll(Class<?> clazz) {
        TableInfo table = tableOf(clazz);
        debug("delete from " + table.name);
        db.delete(quote(table.name), null, null);
    }

    public synchronized void delete(Object entity) {
        TableInfo table = tableOf(entity.getClass());
        debug("delete from " + table.name + " where " + table.key.column);
        db.delete(quote(table.name), quote(table.key.column) + " = ?", new String[]{String.valueOf(table.get(table.key, entity))});
    }

    public synchronized <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = tableOf(clazz);
        List<T> list = query(clazz, table, quote(table.key.column) + " = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, tableOf(clazz), null, null, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, tableOf(clazz), strWhere, null, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        return query(clazz, tableOf(clazz), strWhere, null, orderBy);
    }

    private <T> List<T> query(Class<T> clazz, TableInfo table, String where, String[] args, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        if (where != null && where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        debug(sql.toString());
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add(table.read(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private TableInfo tableOf(Class<?> clazz) {
        TableInfo table = TableInfo.of(clazz);
        if (checkedTables.add(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Column column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.column)).append(' ').append(column.sqlType());
                if (column == table.key) {
                    sql.append(column.isInteger() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(")");
            debug(sql.toString());
            db.execSQL(sql.toString());
        }
        return table;
    }

    private void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static class Column {
        final Field field;
        final String column;

        Column(Field field, String column) {
            this.field = field;
            this.column = column;
            field.setAccessible(true);
        }

        boolean isInteger() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (isInteger() || t == boolean.class || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            return "TEXT";
        }

        static boolean isStored(Class<?> t) {
            return t.isPrimitive() || t == String.class || t == Date.class || t == Integer.class
                    || t == Long.class || t == Short.class || t == Boolean.class || t == Float.class
                    || t == Double.class || t == Character.class;
        }
    }

    private static class TableInfo {
        private static final Map<Class<?>, TableInfo> cache = new HashMap<Class<?>, TableInfo>();

        final String name;
        final List<Column> columns = new ArrayList<Column>();
        Column key;

        private TableInfo(Class<?> clazz) {
            Table table = clazz.getAnnotation(Table.class);
            name = table != null ? table.name() : clazz.getName().replace('.', '_');
            Column named = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields are skipped by the Java transient modifier. afinal skips fields by
                    // its @Transient annotation, takes column names from @Property, and maps
                    // @ManyToOne and @OneToMany relations. This stub silently leaves out every
                    // field that is not of a plain type.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !Column.isStored(field.getType())) {
                        continue;
                    }
                    Id id = field.getAnnotation(Id.class);
                    String columnName = id != null && id.column().length() > 0 ? id.column() : field.getName();
                    Column column = new Column(field, columnName);
                    columns.add(column);
                    if (id != null && key == null) {
                        key = column;
                    } else if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        named = column;
                    }
                }
            }
            if (key == null) {
                key = named;
            }
            if (key == null) {
                throw new IllegalStateException(clazz.getName() + " has no @Id field and no field named id or _id");
            }
        }

        static synchronized TableInfo of(Class<?> clazz) {
            TableInfo info = cache.get(clazz);
            if (info == null) {
                info = new TableInfo(clazz);
                cache.put(clazz, info);
            }
            return info;
        }

        Object get(Column column, Object entity) {
            try {
                return column.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** An integer key is the table's AUTOINCREMENT key: the database gives it, whatever the entity holds. */
        boolean isAutoKey(Object entity) {
            return key.isInteger();
        }

        void setKey(Object entity, long rowId) {
            Class<?> t = key.field.getType();
            try {
                if (t == int.class || t == Integer.class) {
                    key.field.set(entity, (int) rowId);
                } else if (t == short.class || t == Short.class) {
                    key.field.set(entity, (short) rowId);
                } else {
                    key.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(Object entity, boolean withKey) {
            ContentValues values = new ContentValues();
            for (Column column : columns) {
                if (column == key && !withKey) {
                    continue;
                }
                Object value = get(column, entity);
                String name = column.column;
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Integer || value instanceof Short) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, value.toString());
                }
            }
            return values;
        }

        <T> T read(Class<T> clazz, Cursor cursor) {
            try {
                java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                T entity = constructor.newInstance();
                for (Column column : columns) {
                    int index = cursor.getColumnIndex(column.column);
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = column.field.getType();
                    Object value;
                    if (t == String.class) {
                        value = cursor.getString(index);
                    } else if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(index);
                    } else if (t == short.class || t == Short.class) {
                        value = cursor.getShort(index);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = cursor.getInt(index) != 0;
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(index);
                    } else if (t == double.class || t == Double.class) {
                        value = cursor.getDouble(index);
                    } else if (t == Date.class) {
                        value = new Date(cursor.getLong(index));
                    } else {
                        String text = cursor.getString(index);
                        value = text.isEmpty() ? null : text.charAt(0);
                    }
                    if (value != null) {
                        column.field.set(entity, value);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + clazz.getName(), e);
            }
        }
    }
}
