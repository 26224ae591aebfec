package com.vk.im.engine

import com.vk.im.engine.models.a.LpEvent
import java.util.function.Supplier

/**
 * Engine settings. [syncPeriod] (ms) is how often a connected engine syncs; 0 turns it off.
 * [listener] hears every long-poll event the engine applied.
 */
data class ImConfig(
    val syncPeriod: Long = 0L,
    val listener: ((LpEvent) -> Unit)? = null,
    private val hintsUpdateInterval: Long = 3_600_000L,
    val maxContactsImportPacks: Supplier<Int> = Supplier { 10 },
    val lpVersion: Int = 3,
    val lpWaitSeconds: Int = 25
) {
    fun getHintsUpdateInterval(): Long = hintsUpdateInterval
}
