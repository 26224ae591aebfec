/*
 * Keeps engine-wide bookkeeping: ids generated by SQLite, plus phase, lp_ts, lp_pts and the
 * invalid-database flag in the key-value store. Every call goes straight to env, so nothing is
 * cached here.
 */
package com.vk.im.engine.internal.storage.delegates.a

import com.vk.im.engine.internal.storage.CacheEnvironment

class SystemStorageManager(private val env: CacheEnvironment) {

    // Inserts an empty row into integer_generator and returns its autoincremented id
    fun generateId(): Int {
        // use closes the compiled statement even when the insert throws.
        env.database().compileStatement(SQL_INSERT_INTO_ID_GENERATOR).use {
            val result = it.executeInsert()
            // executeInsert returns a Long rowid, and anything above Int.MAX_VALUE would wrap on
            // toInt, so it is rejected.
            if (result > Integer.MAX_VALUE) throw RuntimeException("Sorry, you have used all ID's range (int). Re-install app. Soryan :(")
            return result.toInt()
        }
    }

    fun setPhase(phase: Int) {
        env.storage().keyValue().put(KEY_PHASE, phase)
    }

    /**
     * Returns 0 while no phase has been stored.
     */
    fun getPhase(): Int = env.storage().keyValue().get(KEY_PHASE, 0)

    fun setLpTs(ts: Long) {
        env.storage().keyValue().put(KEY_LP_TS, ts)
    }

    fun setLpPts(pts: Long) {
        env.storage().keyValue().put(KEY_LP_PTS, pts)
    }

    /**
     * Unlike getPhase, no default is passed here, so the result can be null.
     */
    fun getLpTs(): Long? = env.storage().keyValue().getLong(KEY_LP_TS)

    fun getLpPts(): Long? = env.storage().keyValue().getLong(KEY_LP_PTS)

    /**
     * Stays false until markDbInvalid runs; nothing here clears it.
     */
    fun isDbInvalid(): Boolean = env.storage().keyValue().get(KEY_DB_IS_INVALID, false)

    fun markDbInvalid() {
        env.storage().keyValue().put(KEY_DB_IS_INVALID, true)
    }

    companion object {
        private const val SQL_INSERT_INTO_ID_GENERATOR = "INSERT INTO integer_generator(id) VALUES(NULL)"
        private const val KEY_PHASE = "phase"
        private const val KEY_LP_TS = "lp_ts"
        private const val KEY_LP_PTS = "lp_pts"
        private const val KEY_DB_IS_INVALID = "db_is_invalid"
    }
}
