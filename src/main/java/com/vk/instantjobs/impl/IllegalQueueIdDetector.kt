package com.vk.instantjobs.impl

/**
 * Queue names starting with "__" belong to the manager itself ("__manager", "__notifier"); a job's
 * group key must not take one.
 */
internal object IllegalQueueIdDetector {
    fun check(queueId: String) {
        if (queueId.startsWith("__")) {
            throw IllegalArgumentException("Queue id '$queueId' is reserved")
        }
    }
}
