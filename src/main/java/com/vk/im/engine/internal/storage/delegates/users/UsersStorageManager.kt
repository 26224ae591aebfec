/*
 * Stores users in the users table of env's database: putToDb hands a batch to InsertUsers inside
 * one transaction, and getFromDb queries ids one at a time and rebuilds each User by column
 * position. COLUMNS fixes that column order for both the insert and the select. UsersNotifier
 * keeps callbacks that take whole batches of users.
 */
package com.vk.im.engine.internal.storage.delegates.users

import android.util.SparseArray
import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.users.User
import com.vk.im.engine.models.users.UserSex
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.core.serialize.Serializer
import com.vk.libsqliteext.inTransaction
import java.util.concurrent.CopyOnWriteArrayList

/** Users in the users table; listeners hear of every write. */
class UsersStorageManager(val env: CacheEnvironment) {

    /**
     * INSERT OR REPLACE keyed on the id primary key replaces an existing row instead of adding a
     * second one.
     */
    fun putToDb(users: Collection<User>) {
        env.database().inTransaction(InsertUsers(this, SQL_INSERT, users))
    }

    /** The stored users among [ids]; ids not stored are left out. */
    fun getFromDb(ids: IntCollection): SparseArray<User> {
        val result = SparseArray<User>()
        // An id with no row adds nothing: for ids 5 and 9 with only 5 stored, the result holds key
        // 5 alone.
        for (i in 0 until ids.size()) {
            env.database().rawQuery("SELECT $COLUMNS FROM users WHERE id = ?", arrayOf(ids.get(i).toString())).use { c ->
                if (c.moveToFirst()) {
                    // str and int give null for SQL NULL; flag maps 0 to false, any other number
                    // to true and NULL to null.
                    fun str(i: Int) = if (c.isNull(i)) null else c.getString(i)
                    fun int(i: Int) = if (c.isNull(i)) null else c.getInt(i)
                    fun flag(i: Int) = int(i)?.let { it != 0 }
                    // Indices follow COLUMNS, skipping 5 and 6; an online_type with no matching
                    // mask, such as 3, becomes Online.NONE.
                    val user = User(
                        id = c.getInt(0), firstName = c.getString(1), sex = UserSex.fromMask(c.getInt(2)),
                        extra = Serializer.deserialize<ImageList>(c.getBlob(3), ImageList::class.java.classLoader),
                        lastSeen = int(4), online = Online.fromMask(c.getInt(7)), lastSeenTime = c.getLong(8),
                        lastName = c.getString(9), middleName = c.getString(10), maidenName = c.getString(11),
                        screenName = c.getString(12), photo100 = str(13), photo200Orig = str(14), bdate = c.getLong(15),
                        bdateVisibility = int(16), studyCountry = c.getString(17), studyCity = str(18),
                        studyUniversity = str(19), isBlacklisted = flag(20), selfBlacklist = flag(21),
                        photoSquare = if (c.isNull(22)) null else c.getBlob(22)
                    )
                    result.put(user.id, user)
                }
            }
        }
        return result
    }

    val usersNotifier = UsersNotifier()

    /** Told of users just written. */
    class UsersNotifier {
        // Copy-on-write lets listeners be added while onUsersChanged iterates; a listener added
        // twice is called twice.
        private val listeners = CopyOnWriteArrayList<(Collection<User>) -> Unit>()

        fun addListener(listener: (Collection<User>) -> Unit) {
            listeners += listener
        }

        fun onUsersChanged(users: Collection<User>) = listeners.forEach { it(users) }
    }

    companion object {
        private const val COLUMNS = "id, first_name, sex, extra, last_seen, is_online, is_online_mobile, online_type, " +
            "last_seen_time, last_name, middle_name, maiden_name, screen_name, photo_100, photo_200_orig, bdate, " +
            "bdate_visibility, study_country, study_city, study_university, is_blacklisted, self_blacklist, photo_square"
        private const val SQL_INSERT = "INSERT OR REPLACE INTO users($COLUMNS) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }
}
