package com.vk.im.engine.internal.storage

import android.util.SparseArray
import com.vk.im.engine.internal.storage.delegates.a.SystemStorageManager
import com.vk.im.engine.internal.storage.delegates.key_value.KeyValueStorageManager
import com.vk.im.engine.internal.storage.delegates.messages.MsgStorageManager
import org.json.JSONArray

/** The storage's version; every long-poll space change raises it. */
class VersionStorage(private val keyValue: KeyValueStorageManager) {
    var version: Int
        get() = keyValue.get("version", 0)
        set(value) = keyValue.put("version", value)
}

/** Per-message bookkeeping: the version each message was stored at. */
class MsgMetaStorage(private val msgs: MsgStorageManager) {
    val versions: SparseArray<Int> get() = msgs.versions
}

/** The current sync phase; messages of an earlier phase may have gaps around them. */
class PhaseStorage(private val system: SystemStorageManager) {
    fun currentPhaseId(): Int = system.getPhase()
}

/** Peers offered before a search is typed, and when they were last loaded. */
class HintsStorage(private val keyValue: KeyValueStorageManager) {
    fun getLastUpdateTime(): Long = keyValue.getLong("hints_time") ?: 0L

    fun getHints(): List<Int> = keyValue.getBlob("hints")?.let { bytes ->
        val array = JSONArray(String(bytes))
        (0 until array.length()).map { array.getInt(it) }
    } ?: emptyList()

    fun setHints(peerIds: List<Int>, time: Long) {
        keyValue.put("hints", JSONArray(peerIds).toString().toByteArray())
        keyValue.put("hints_time", time)
    }
}
