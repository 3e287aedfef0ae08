// Stand-in for SQLCipher's SQLiteOpenHelper: opens (creating it and its folder if needed) the database at a name
// or absolute path, runs onCreate/onUpgrade when the stored version differs, and keeps it open until close().
package net.sqlcipher.database;

import android.content.Context;
import java.io.File;

public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase db;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (db != null && db.isOpen()) return db;
        File file = name.startsWith(File.separator) ? new File(name) : context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(file.getPath(), password, factory);
        int old = d.getVersion();
        if (old != version) {
            d.beginTransaction();
            try {
                if (old == 0) onCreate(d); else onUpgrade(d, old, version);
                d.setVersion(version);
                d.setTransactionSuccessful();
            } finally {
                d.endTransaction();
            }
        }
        // SQLCipher's helper also calls an onOpen hook here; this stub has none.
        return db = d;
    }

    /**
     * Just the writable open; SQLCipher's helper retries read-only when a writable open fails.
     */
    public SQLiteDatabase getReadableDatabase(String password) { return getWritableDatabase(password); }

    public synchronized void close() {
        if (db != null) db.close();
        db = null;
    }
}
