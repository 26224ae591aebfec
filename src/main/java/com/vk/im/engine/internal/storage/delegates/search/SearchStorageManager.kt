package com.vk.im.engine.internal.storage.delegates.search

import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.internal.storage.utils.StringMatchStrategy
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.users.User
import com.vk.libsqliteext.inTransaction
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement
import java.util.Locale

/** The local search index of peers: one row per dialog or user, matched by title and subtitle. */
class SearchStorageManager(private val env: CacheEnvironment) {

    fun compileUpdateStatement(db: SQLiteDatabase): SQLiteStatement =
        db.compileStatement("UPDATE search SET type = ?, sub_type = ?, title = ?, subtitle = ? WHERE id = ?")

    fun compileInsertStatement(db: SQLiteDatabase): SQLiteStatement =
        db.compileStatement("INSERT INTO search(id, type, sub_type, sort_id, title, subtitle, rank) VALUES(?,?,?,?,?,?,?)")

    fun normalize(text: String): String = text.trim().lowercase(Locale.ROOT).replace(Regex("\\s+"), " ")

    /** A dialog's title, or the name of the user it is with. */
    fun buildTitle(info: ProfilesSimpleInfo, dialog: Dialog): String =
        info.users.get(dialog.id)?.let { "${it.firstName} ${it.lastName}" } ?: dialog.title

    fun buildSubtitle(info: ProfilesSimpleInfo, dialog: Dialog): String = info.users.get(dialog.id)?.screenName ?: ""

    fun putPeers(dialogs: Collection<Dialog>, info: ProfilesSimpleInfo) =
        env.database().inTransaction(PutPeersLambda(this, dialogs, info, this, info, this, info))

    fun putUsers(users: Collection<User>) = env.database().inTransaction(PutUsersLambda(this, users))

    /** Sets the dialogs' order in search results to their order here. */
    fun updateSortIds(dialogs: Collection<Dialog>) {
        val stmt = env.database().compileStatement("UPDATE search SET sort_id = ? WHERE id = ?")
        stmt.use { env.storage().execTransaction(DialogUpdateTransaction<Unit>(dialogs, it)) }
    }

    /** Ids of the rows whose title or subtitle matches [query], best sorted first. */
    fun search(query: String, strategy: StringMatchStrategy): List<Int> {
        val pattern = strategy.toPattern(normalize(query))
        return env.database().rawQuery(
            "SELECT id FROM search WHERE title GLOB ? OR subtitle GLOB ? ORDER BY sort_id, rank, id", arrayOf(pattern, pattern)
        ).use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }
    }
}
