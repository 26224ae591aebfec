package com.vk.im.engine.models.b

/** Access to one queue of the queue server: its [key], last seen [ts] and row [id]. */
data class QueueAccessParams(val id: Long, val key: String, val ts: String)
