// Stand-in for org.sqlite.database.sqlite.SQLiteDatabase (SQLite's own Android bindings, not served):
// hands every call on to android.database.sqlite.SQLiteDatabase.
package org.sqlite.database.sqlite;

import android.database.Cursor;

/**
 * Calls run on the device's built-in SQLite, whose version varies by Android release, unlike the
 * real bindings, which bundle their own SQLite build.
 */
public final class SQLiteDatabase {

    /** Same role as the platform's factory; only null is passed. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void setMaxSqlCacheSize(int size) {
        db.setMaxSqlCacheSize(size);
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public int getVersion() {
        return db.getVersion();
    }
}
