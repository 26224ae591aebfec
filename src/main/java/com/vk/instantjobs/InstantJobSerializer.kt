package com.vk.instantjobs

import org.json.JSONObject

/**
 * Turns a job into [PersistedArgs] and back, so it survives a restart. [getTypeName] must stay the
 * same across versions.
 */
interface InstantJobSerializer<T : InstantJob> {
    fun getTypeName(): String

    fun serialize(job: T, args: PersistedArgs)

    fun deserialize(args: PersistedArgs): T
}

/** String, number and boolean values of a persisted job, by key. */
class PersistedArgs(private val json: JSONObject = JSONObject()) {

    fun put(key: String, value: String) {
        json.put(key, value)
    }

    fun put(key: String, value: Int) {
        json.put(key, value)
    }

    fun put(key: String, value: Long) {
        json.put(key, value)
    }

    fun put(key: String, value: Boolean) {
        json.put(key, value)
    }

    fun getString(key: String): String = json.getString(key)

    fun getInt(key: String): Int = json.getInt(key)

    fun getLong(key: String): Long = json.getLong(key)

    fun getBoolean(key: String): Boolean = json.getBoolean(key)

    override fun toString(): String = json.toString()

    companion object {
        fun fromString(text: String) = PersistedArgs(JSONObject(text))
    }
}
