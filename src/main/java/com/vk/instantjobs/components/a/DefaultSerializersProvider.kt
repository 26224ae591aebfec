/*
 * Keeps two lookup tables that register fills together. The one keyed by job class serves
 * submitted jobs and the one keyed by type name serves stored rows. Every method holds the
 * instance lock.
 */
package com.vk.instantjobs.components.a

import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer

/** Serializers by job class and by type name; a job without one is never persisted. */
class DefaultSerializersProvider {
    private val byClass = HashMap<Class<*>, InstantJobSerializer<*>>()
    private val byType = HashMap<String, InstantJobSerializer<*>>()

    @Synchronized
    fun <T : InstantJob> register(clazz: Class<T>, serializer: InstantJobSerializer<T>) {
        byClass[clazz] = serializer
        // A second serializer with the same type name replaces the first in this table.
        byType[serializer.getTypeName()] = serializer
    }

    /**
     * The lookup uses the job's exact runtime class, so a subclass of a registered class finds
     * nothing.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun findFor(job: InstantJob): InstantJobSerializer<InstantJob>? = byClass[job.javaClass] as InstantJobSerializer<InstantJob>?

    @Synchronized
    fun findByType(typeName: String): InstantJobSerializer<*>? = byType[typeName]
}
