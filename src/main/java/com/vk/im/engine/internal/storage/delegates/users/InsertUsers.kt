/*
 * Inserts each user into SQLite through one compiled statement supplied by the caller, binding
 * parameters 1 to 23 per user and executing one insert per user. Afterwards it notifies the
 * manager's users notifier with the whole collection. The order of the binds must match the
 * placeholders in the given SQL.
 */
package com.vk.im.engine.internal.storage.delegates.users

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.users.User
import com.vk.libsqliteext.bindBoolean
import com.vk.libsqliteext.bindInt
import com.vk.libsqliteext.bindNullableBlob
import com.vk.libsqliteext.bindNullableBoolean
import com.vk.libsqliteext.bindNullableInt
import com.vk.libsqliteext.bindNullableLong
import com.vk.libsqliteext.bindNullableString
import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Inserts the users with the given statement, then passes them on to the store.
 */
internal class InsertUsers(
    private val manager: UsersStorageManager,
    private val sql: String,
    private val users: Collection<User>
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // `use` closes the statement once the loop ends or an insert throws. The same statement is
        // reused for every user.
        db.compileStatement(sql).use { stmt ->
            for (user in users) {
                // Every placeholder from 1 to 23 is bound again for each user before executing, so
                // all slots get this user's values.
                stmt.bindNullableLong(1, user.userId)
                stmt.bindString(2, user.firstName)
                stmt.bindInt(3, user.sex.mask)
                // The extra field is stored as a serialized blob.
                stmt.bindBlob(4, Serializer.serialize(user.extra))
                stmt.bindNullableInt(5, user.lastSeen)
                stmt.bindBoolean(6, user.isOnline)
                stmt.bindBoolean(7, user.isOnlineMobile)
                stmt.bindInt(8, user.onlineType.magicMask)
                stmt.bindLong(9, user.lastSeenTime)
                stmt.bindString(10, user.lastName)
                stmt.bindString(11, user.middleName)
                stmt.bindString(12, user.maidenName)
                stmt.bindString(13, user.screenName)
                stmt.bindNullableString(14, user.photo100)
                stmt.bindNullableString(15, user.photo200Orig)
                stmt.bindLong(16, user.bdate)
                stmt.bindNullableInt(17, user.bdateVisibility)
                stmt.bindString(18, user.studyCountry)
                stmt.bindNullableString(19, user.studyCity)
                stmt.bindNullableString(20, user.studyUniversity)
                stmt.bindNullableBoolean(21, user.isBlacklisted)
                stmt.bindNullableBoolean(22, user.selfBlacklist)
                stmt.bindNullableBlob(23, user.photoSquare)
                // Runs the insert for this user; the returned row id is not used.
                stmt.executeInsert()
            }
        }
        // This is reached only if every insert succeeded, and it is still called for an empty
        // collection.
        manager.usersNotifier.onUsersChanged(users)
    }
}
