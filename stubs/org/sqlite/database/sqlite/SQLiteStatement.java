// Stand-in for org.sqlite.database.sqlite.SQLiteStatement (SQLite's own Android bindings, not served):
// hands every call on to android.database.sqlite.SQLiteStatement.
package org.sqlite.database.sqlite;

import java.io.Closeable;

/**
 * Unlike the SQLite bindings' class, this one does not extend SQLiteProgram and has no execute,
 * bindDouble or simpleQueryForString.
 */
public final class SQLiteStatement implements Closeable {
    private final android.database.sqlite.SQLiteStatement stmt;

    SQLiteStatement(android.database.sqlite.SQLiteStatement stmt) {
        this.stmt = stmt;
    }

    public void bindLong(int index, long value) {
        stmt.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        stmt.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        stmt.bindBlob(index, value);
    }

    public void bindNull(int index) {
        stmt.bindNull(index);
    }

    public void clearBindings() {
        stmt.clearBindings();
    }

    public long executeInsert() {
        return stmt.executeInsert();
    }

    public int executeUpdateDelete() {
        return stmt.executeUpdateDelete();
    }

    public long simpleQueryForLong() {
        return stmt.simpleQueryForLong();
    }

    @Override
    public void close() {
        stmt.close();
    }
}
