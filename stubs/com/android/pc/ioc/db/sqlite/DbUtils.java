// Stand-in for the com.android.pc IoC framework: entity objects stored in SQLite, one table per class.
package com.android.pc.ioc.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.pc.ioc.db.annotation.Id;
import com.android.pc.ioc.db.annotation.Table;
import com.android.pc.ioc.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table: @Table's name, else the class's simple name. Key: the @Id field (column from @Id), else the
 * field named id; an integral key of 0 is left to AUTOINCREMENT, another value is stored as given.
 * Columns: the other non-static, non-@Transient fields of the class and its superclasses whose type
 * SQLite can hold (numbers, boolean, String, byte[]); fields of other types are skipped. Tables are
 * created when a class is first used, and again after dropDb().
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase mDb;
    private final Set<String> mCreated = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        mDb = db;
    }

    /** Opens (creating or upgrading) the database at once; the listener hears a version change. */
    public static DbUtils create(Context context, String dbName, int version, final DbUpgradeListener listener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            }
        };
        return new DbUtils(helper.getWritableDatabase());
    }

    /** INSERT. */
    public synchronized void save(Object entity) {
        insert(entity);
    }

    /** INSERT, then the new row id is written into the entity's key field. */
    public synchronized void saveBindingId(Object entity) {
        long rowId = insert(entity);
        TableInfo info = info(entity.getClass());
        if (rowId != -1 && info.id != null) {
            setValue(info.id, entity, rowId);
        }
    }

    /** UPDATE of all columns of the row with the entity's key. */
    public synchronized void update(Object entity) {
        TableInfo info = table(entity.getClass());
        mDb.update(q(info.name), values(info, entity, false), q(info.idColumn) + " = ?",
                new String[] { WhereBuilder.toArg(getValue(info.id, entity)) });
    }

    /** UPDATE of all columns except the key on every matching row. */
    public synchronized void update(Object entity, WhereBuilder where) {
        TableInfo info = table(entity.getClass());
        mDb.update(q(info.name), values(info, entity, false), where.sql(), where.args());
    }

    public synchronized void delete(Object entity) {
        TableInfo info = table(entity.getClass());
        mDb.delete(q(info.name), q(info.idColumn) + " = ?",
                new String[] { WhereBuilder.toArg(getValue(info.id, entity)) });
    }

    public synchronized void delete(Class<?> type, WhereBuilder where) {
        TableInfo info = table(type);
        mDb.delete(q(info.name), where.sql(), where.args());
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) {
        List<Object> rows = query(selector, " LIMIT 1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** All matching rows; an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) {
        return (List<T>) query(selector, "");
    }

    /** Drops every table; they are created again when next used. */
    public synchronized void dropDb() {
        List<String> names = new ArrayList<String>();
        Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String name : names) {
            mDb.execSQL("DROP TABLE IF EXISTS " + q(name));
        }
        mCreated.clear();
    }

    private long insert(Object entity) {
        TableInfo info = table(entity.getClass());
        return mDb.insert(q(info.name), null, values(info, entity, true));
    }

    private List<Object> query(Selector selector, String limit) {
        TableInfo info = table(selector.getType());
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT * FROM " + q(info.name) + (where != null ? " WHERE " + where.sql() : "") + limit;
        List<Object> rows = new ArrayList<Object>();
        Cursor c = mDb.rawQuery(sql, where != null ? where.args() : null);
        try {
            while (c.moveToNext()) {
                Object entity = newInstance(selector.getType());
                if (info.id != null) {
                    read(c, info.idColumn, info.id, entity);
                }
                for (Field f : info.fields) {
                    read(c, f.getName(), f, entity);
                }
                rows.add(entity);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /** The class's table, created if this database does not hold it yet. */
    private TableInfo table(Class<?> type) {
        TableInfo info = info(type);
        if (!mCreated.contains(info.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(info.name)).append(" (");
            if (info.id != null) {
                sql.append(q(info.idColumn)).append(sqlType(info.id.getType()).equals("INTEGER")
                        ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(info.id.getType()) + " PRIMARY KEY");
            }
            for (Field f : info.fields) {
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(", ");
                }
                sql.append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            mDb.execSQL(sql.append(')').toString());
            mCreated.add(info.name);
        }
        return info;
    }

    private static ContentValues values(TableInfo info, Object entity, boolean withId) {
        ContentValues cv = new ContentValues();
        if (withId && info.id != null) {
            Object id = getValue(info.id, entity);
            boolean unset = id == null || (id instanceof Number && ((Number) id).longValue() == 0);
            if (!unset) {
                put(cv, info.idColumn, id);
            }
        }
        for (Field f : info.fields) {
            put(cv, f.getName(), getValue(f, entity));
        }
        return cv;
    }

    private static void put(ContentValues cv, String column, Object value) {
        if (value == null) {
            cv.putNull(column);
        } else if (value instanceof Boolean) {
            cv.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            cv.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            cv.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            cv.put(column, (byte[]) value);
        } else {
            cv.put(column, value.toString());
        }
    }

    private static void read(Cursor c, String column, Field f, Object entity) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return;
        }
        Class<?> t = f.getType();
        Object value;
        if (t == String.class) {
            value = c.getString(i);
        } else if (t == byte[].class) {
            value = c.getBlob(i);
        } else if (t == boolean.class || t == Boolean.class) {
            value = c.getInt(i) != 0;
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            value = c.getDouble(i);
        } else {
            value = c.getLong(i);
        }
        setValue(f, entity, value);
    }

    /** Sets the field, narrowing a number to the field's type. */
    private static void setValue(Field f, Object entity, Object value) {
        Class<?> t = f.getType();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (t == int.class || t == Integer.class) {
                value = n.intValue();
            } else if (t == long.class || t == Long.class) {
                value = n.longValue();
            } else if (t == short.class || t == Short.class) {
                value = n.shortValue();
            } else if (t == byte.class || t == Byte.class) {
                value = n.byteValue();
            } else if (t == float.class || t == Float.class) {
                value = n.floatValue();
            } else if (t == double.class || t == Double.class) {
                value = n.doubleValue();
            } else if (t == String.class) {
                value = n.toString();
            }
        }
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getValue(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == byte[].class) {
            return "BLOB";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        } else if (t.isPrimitive() && t != char.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    private static synchronized TableInfo info(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    private static class TableInfo {
        final String name;
        Field id;
        String idColumn;
        final List<Field> fields = new ArrayList<Field>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            Field named = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id key = f.getAnnotation(Id.class);
                    if (key != null && id == null) {
                        id = f;
                        idColumn = key.column().length() > 0 ? key.column() : f.getName();
                    } else if (f.getName().equals("id") && named == null) {
                        named = f;
                    } else {
                        fields.add(f);
                    }
                }
            }
            if (id == null && named != null) {
                id = named;
                idColumn = "id";
            } else if (named != null) {
                fields.add(named);
            }
        }
    }
}
