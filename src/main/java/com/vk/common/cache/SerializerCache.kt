package com.vk.common.cache

import com.vk.core.serialize.Serializer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Objects kept by key between screens: in memory, and serialized into the cache folder so that
 * they outlive the process.
 */
object SerializerCache {
    private val memory = ConcurrentHashMap<String, Serializer.StreamParcelable>()

    private fun file(key: String) = java.io.File(com.vk.core.util.AppContextHolder.context.cacheDir,
        "serializer_cache/" + key.replace(Regex("[^A-Za-z0-9._-]"), "_"))

    /**
     * The kept object: empty when there is none. [memoryOnly] skips the disk.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializer.StreamParcelable> get(key: String, memoryOnly: Boolean = false): Observable<T> = Observable.fromCallable {
        val hit = memory[key]
        if (hit != null || memoryOnly) listOfNotNull(hit)
        else {
            val f = file(key)
            val read = if (f.exists()) Serializer.deserialize<Serializer.StreamParcelable>(f.readBytes(), javaClass.classLoader) else null
            if (read != null) memory[key] = read
            listOfNotNull(read)
        }
    }.subscribeOn(Schedulers.io()).flatMapIterable { it as List<T> }

    fun put(key: String, value: Serializer.StreamParcelable) {
        memory[key] = value
        val f = file(key)
        f.parentFile?.mkdirs()
        f.writeBytes(Serializer.serialize(value))
    }

    fun remove(key: String) {
        memory.remove(key)
        file(key).delete()
    }
}
