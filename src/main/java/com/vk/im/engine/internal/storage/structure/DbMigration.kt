package com.vk.im.engine.internal.storage.structure

import com.vk.im.engine.models.Member
import com.vk.libsqliteext.dropUserTables
import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Steps from older schema versions. Each step adds what its version brought and says whether it
 * could; a database older than the first step, or a failed step, is rebuilt from scratch.
 */
class DbMigration {

    class Args(val db: SQLiteDatabase, val member: Member)

    class DbMigrationParams(val db: SQLiteDatabase, val oldVersion: Int, val newVersion: Int, val member: Member)

    fun to156(args: Args): Boolean = create(args, "contacts")

    fun to158(args: Args): Boolean = create(args, "messages_search")

    fun to170(args: Args): Boolean = create(args, "queue")

    fun to176(args: Args): Boolean = create(args, "search")

    private fun create(args: Args, table: String): Boolean {
        DbSchema.createTable(args.db, table)
        return true
    }

    companion object {
        private const val OLDEST_MIGRATABLE = 155

        @JvmStatic
        fun migrate(params: DbMigrationParams) {
            val migration = DbMigration()
            val steps = listOf<Pair<Int, (Args) -> Boolean>>(
                156 to DbMigration_Migrate_156(migration),
                158 to DbMigration_Migrate_158(migration),
                170 to DbMigration_Migrate_170(migration),
                176 to DbMigration_Migrate_176(migration)
            )
            val args = Args(params.db, params.member)
            val ok = params.oldVersion >= OLDEST_MIGRATABLE && steps
                .filter { it.first in (params.oldVersion + 1)..params.newVersion }
                .all { it.second(args) }
            if (!ok) {
                params.db.dropUserTables()
                DbSchema.createSchema(params.db)
            } else {
                // Tables a step did not name come in unchanged; any missing one is added.
                DbSchema.createSchema(params.db)
            }
        }
    }
}
