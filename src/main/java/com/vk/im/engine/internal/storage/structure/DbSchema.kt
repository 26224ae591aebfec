/*
 * Holds the CREATE statement of every engine table, keyed by table name, and runs them.
 * createSchema executes all of them and createTable executes one by name; DbMigration calls both
 * while upgrading or rebuilding a database. Every statement uses IF NOT EXISTS, so running them
 * again leaves existing tables and their rows as they are and only adds the missing ones.
 */
package com.vk.im.engine.internal.storage.structure

import org.sqlite.database.sqlite.SQLiteDatabase

/** The engine's tables, as the storage managers and the delegates read and write them. */
object DbSchema {

    /**
     * A linked map keeps insertion order, so createSchema creates tables in the order listed. The
     * users columns match COLUMNS in UsersStorageManager name for name and in the same order,
     * which its position-based reads rely on.
     */
    val TABLES = linkedMapOf(
        "key_value" to "CREATE TABLE IF NOT EXISTS key_value(key TEXT PRIMARY KEY, int_value INTEGER, blob_value BLOB)",
        "integer_generator" to "CREATE TABLE IF NOT EXISTS integer_generator(id INTEGER PRIMARY KEY AUTOINCREMENT)",
        "messages" to """CREATE TABLE IF NOT EXISTS messages(
            local_id INTEGER PRIMARY KEY, vk_id INTEGER, dialog_id INTEGER, cnv_msg_id INTEGER, random_id INTEGER,
            time INTEGER, weight INTEGER, from_member_type INTEGER, from_member_id INTEGER,
            is_incoming INTEGER, is_important INTEGER, is_hidden INTEGER, is_edited INTEGER,
            sync_state INTEGER, has_space_before INTEGER, has_space_after INTEGER, phase_id INTEGER,
            type INTEGER, title TEXT, avatar BLOB, member_type INTEGER, member_id INTEGER, body TEXT,
            payload TEXT, attach BLOB, nested BLOB, ref TEXT, ref_source TEXT, data BLOB)""",
        "message_attaches" to "CREATE TABLE IF NOT EXISTS message_attaches(msg_local_id INTEGER, attach_local_id INTEGER, content_type INTEGER, content_id INTEGER, content_owner_id INTEGER)",
        "messages_search" to "CREATE TABLE IF NOT EXISTS messages_search(local_id INTEGER PRIMARY KEY, body TEXT)",
        "dialogs" to "CREATE TABLE IF NOT EXISTS dialogs(id INTEGER PRIMARY KEY, data BLOB, request_status INTEGER, keyboard TEXT, members_count INTEGER, pinned_visible INTEGER, pinned_msg BLOB)",
        "dialogs_counters" to "CREATE TABLE IF NOT EXISTS dialogs_counters(filter INTEGER PRIMARY KEY, value INTEGER)",
        "users" to """CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY, first_name TEXT, sex INTEGER, extra BLOB,
            last_seen INTEGER, is_online INTEGER, is_online_mobile INTEGER, online_type INTEGER, last_seen_time INTEGER,
            last_name TEXT, middle_name TEXT, maiden_name TEXT, screen_name TEXT, photo_100 TEXT, photo_200_orig TEXT,
            bdate INTEGER, bdate_visibility INTEGER, study_country TEXT, study_city TEXT, study_university TEXT,
            is_blacklisted INTEGER, self_blacklist INTEGER, photo_square BLOB)""",
        "groups" to "CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY, data BLOB)",
        "emails" to "CREATE TABLE IF NOT EXISTS emails(id TEXT PRIMARY KEY, address TEXT)",
        "contacts" to "CREATE TABLE IF NOT EXISTS contacts(id INTEGER PRIMARY KEY, name TEXT, phone TEXT, local_phone TEXT, local_name TEXT, time INTEGER, device_local_id TEXT, user_id INTEGER)",
        "search" to "CREATE TABLE IF NOT EXISTS search(id INTEGER PRIMARY KEY, type INTEGER, sub_type INTEGER, sort_id INTEGER, title TEXT, subtitle TEXT, rank INTEGER)",
        "queue" to "CREATE TABLE IF NOT EXISTS queue(id INTEGER PRIMARY KEY, update_time INTEGER, key TEXT, ts TEXT)"
    )

    /**
     * Repeatable: an existing table is skipped even when its columns differ from the statement
     * here, so a changed column list never reaches a table that already exists.
     */
    fun createSchema(db: SQLiteDatabase) {
        TABLES.values.forEach { db.execSQL(it) }
    }

    fun createTable(db: SQLiteDatabase, name: String) {
        // getValue throws NoSuchElementException for a name that is not a key of TABLES.
        db.execSQL(TABLES.getValue(name))
    }
}
