/*
 * Function object that runs the migration's to170 step and returns its result.
 */
package com.vk.im.engine.internal.storage.structure

internal class DbMigration_Migrate_170(val migration: DbMigration) : (DbMigration.Args) -> Boolean {
    override fun invoke(params: DbMigration.Args): Boolean = migration.to170(params)
}
