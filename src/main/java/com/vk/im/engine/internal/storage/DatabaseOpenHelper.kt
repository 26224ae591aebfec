/*
 * Opens the member's SQLite database file at schema version 179. A new file gets the full schema
 * from DbSchema, and an older version is migrated by DbMigration with the member passed along. A
 * newer version drops all user tables and rebuilds the schema, and so does clear().
 */
package com.vk.im.engine.internal.storage

import android.content.Context
import com.vk.im.engine.internal.storage.structure.DbMigration
import com.vk.im.engine.internal.storage.structure.DbSchema
import com.vk.im.engine.models.Member
import com.vk.libsqliteext.dropUserTables
import com.vk.libsqliteext.inTransaction
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteOpenHelper

internal class DatabaseOpenHelper(context: Context, dbFilePath: String, private val member: Member) : SQLiteOpenHelper(context, dbFilePath, null, 179) {

    fun clear() {
        // Dropping and recreating run in one transaction, so they commit together.
        writableDatabase.inTransaction {
            it.dropUserTables()
            DbSchema.createSchema(it)
        }
    }

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)

        db.setMaxSqlCacheSize(100)

        // Enabled in onConfigure so that write-ahead logging is set before create or upgrade
        // touches the database. It lets reads continue alongside a writer.
        db.enableWriteAheadLogging()
    }

    override fun onCreate(db: SQLiteDatabase) {
        DbSchema.createSchema(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropUserTables()
        DbSchema.createSchema(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val params = DbMigration.DbMigrationParams(db, oldVersion, newVersion, member)
        DbMigration.migrate(params)
    }
}
