// Stand-in for SQLCipher's SQLiteDatabase (an AAR with Android-only native code): hands every call on to
// android.database.sqlite; the password is not used, so the file is not encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {}

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) { this.db = db; }

    /** The framework SQLite needs no native library of its own, so there is nothing to load. */
    public static void loadLibs(Context context) {}

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public int getVersion() { return db.getVersion(); }
    public void setVersion(int version) { db.setVersion(version); }
    public boolean isOpen() { return db.isOpen(); }
    public void beginTransaction() { db.beginTransaction(); }
    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    public void endTransaction() { db.endTransaction(); }
    public void execSQL(String sql) { db.execSQL(sql); }
    public void execSQL(String sql, Object[] args) { db.execSQL(sql, args); }
    public Cursor rawQuery(String sql, String[] args) { return db.rawQuery(sql, args); }
    public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, args, groupBy, having, orderBy);
    }
    public long insert(String table, String nullColumnHack, ContentValues values) { return db.insert(table, nullColumnHack, values); }
    public int update(String table, ContentValues values, String where, String[] args) { return db.update(table, values, where, args); }
    public int delete(String table, String where, String[] args) { return db.delete(table, where, args); }
    public void close() { db.close(); }
}
