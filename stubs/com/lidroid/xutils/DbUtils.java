// Stand-in for xUtils 2 DbUtils: stores plain objects in android.database.sqlite, one table per class
// (class name with '.' -> '_'), a column per non-static, non-@Transient field, "id" the autoincrement key.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    /**
     * Unlike xUtils, whose DaoConfig can also set the database name, folder and an upgrade
     * listener, this one sets only the version; without a listener, any version change drops every
     * table, as xUtils does when no listener is set.
     */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) { this.context = context; }

        public void setDbVersion(int dbVersion) { this.dbVersion = dbVersion; }
    }

    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();
    private boolean allowTransaction;

    private DbUtils(DaoConfig config) {
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int old = db.getVersion();
        if (old != config.dbVersion) {
            if (old != 0) { // a new version with no upgrade step: drop every table
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
                List<String> names = new ArrayList<String>();
                while (c.moveToNext()) names.add(c.getString(0));
                c.close();
                for (String n : names) db.execSQL("DROP TABLE IF EXISTS \"" + n + "\"");
            }
            db.setVersion(config.dbVersion);
        }
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils d = instances.get(config.dbName);
        if (d == null) instances.put(config.dbName, d = new DbUtils(config));
        return d;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * Here the Selector only supplies the entity type: its conditions, order and limit are not
     * applied, so every row comes back, whereas xUtils builds the query from the Selector. As in
     * xUtils, a missing table gives null rather than an empty list.
     */
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableExists(type)) return null;
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM \"" + table(type) + "\"", null);
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object o = ctor.newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || (c.isNull(i) && f.getType().isPrimitive())) continue;
                    f.set(o, c.isNull(i) ? null : read(f.getType(), c, i));
                }
                @SuppressWarnings("unchecked") T t = (T) o;
                list.add(t);
            }
            return list;
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    public synchronized boolean saveBindingId(Object entity) throws DbException {
        createTable(entity.getClass());
        List<Field> cols = columns(entity.getClass());
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Field id = null;
        for (Field f : cols) {
            // Only a field named exactly id counts as the key in this stub; xUtils also takes an
            // @Id field or one named _id.
            if (f.getName().equals("id")) { id = f; continue; }
            names.append(names.length() == 0 ? "\"" : ",\"").append(f.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(value(f, entity));
        }
        long rowId = insertOrUpdate("INSERT INTO \"" + table(entity.getClass()) + "\" (" + names + ") VALUES (" + marks + ")", args, true);
        if (rowId == -1) return false;
        try {
            if (id != null) id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return true;
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Object id = idOf(entity);
        if (id == null || ((Number) id).longValue() == 0) { saveBindingId(entity); return; }
        createTable(entity.getClass());
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(entity.getClass())) {
            if (f.getName().equals("id")) continue;
            sets.append(sets.length() == 0 ? "\"" : ",\"").append(f.getName()).append("\"=?");
            args.add(value(f, entity));
        }
        args.add(id);
        insertOrUpdate("UPDATE \"" + table(entity.getClass()) + "\" SET " + sets + " WHERE \"id\"=?", args, false);
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (allowTransaction) db.beginTransaction();
        try {
            for (Object o : entities) saveOrUpdate(o);
            if (allowTransaction) db.setTransactionSuccessful();
        } finally {
            if (allowTransaction) db.endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        if (!tableExists(entity.getClass())) return;
        insertOrUpdate("DELETE FROM \"" + table(entity.getClass()) + "\" WHERE \"id\"=?", java.util.Collections.singletonList(idOf(entity)), false);
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        if (!tableExists(type)) return;
        try {
            db.execSQL("DELETE FROM \"" + table(type) + "\"");
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private long insertOrUpdate(String sql, List<Object> args, boolean insert) throws DbException {
        try {
            SQLiteStatement st = db.compileStatement(sql);
            try {
                for (int i = 0; i < args.size(); i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
                return insert ? st.executeInsert() : st.executeUpdateDelete();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) { return type.getName().replace('.', '_'); }

    private boolean tableExists(Class<?> type) throws DbException {
        String t = table(type);
        if (tables.contains(t)) return true;
        try {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{t});
            try {
                if (c.moveToFirst() && c.getInt(0) > 0) tables.add(t);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return tables.contains(t);
    }

    private void createTable(Class<?> type) throws DbException {
        if (tableExists(type)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            sql.append(first ? "\"" : ",\"").append(f.getName()).append("\" ")
                    .append(f.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : dbType(f.getType()).name());
            first = false;
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        tables.add(table(type));
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class) || dbType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        return list;
    }

    private static Object idOf(Object entity) throws DbException {
        try {
            for (Field f : columns(entity.getClass())) if (f.getName().equals("id")) return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        throw new DbException("no id field in " + entity.getClass().getName());
    }

    private static ColumnDbType dbType(Class<?> t) {
        ColumnConverter<?> cv = ColumnConverterFactory.getColumnConverter(t);
        if (cv != null) return cv.getColumnDbType();
        if (t == String.class) return ColumnDbType.TEXT;
        if (t == byte[].class) return ColumnDbType.BLOB;
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return ColumnDbType.REAL;
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return ColumnDbType.INTEGER;
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Field f, Object entity) throws DbException {
        try {
            Object v = f.get(entity);
            ColumnConverter cv = ColumnConverterFactory.getColumnConverter(f.getType());
            return cv != null ? cv.fieldValue2ColumnValue(v) : v;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object read(Class<?> t, Cursor c, int i) {
        ColumnConverter<?> cv = ColumnConverterFactory.getColumnConverter(t);
        if (cv != null) return cv.getFieldValue(c, i);
        if (t == String.class) return c.getString(i);
        if (t == byte[].class) return c.getBlob(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
