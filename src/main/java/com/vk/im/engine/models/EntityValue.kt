package com.vk.im.engine.models

/** One value of an [EntityIntMap] together with whether it has expired. */
data class EntityValue<V>(val value: V?, val isExpired: Boolean)
