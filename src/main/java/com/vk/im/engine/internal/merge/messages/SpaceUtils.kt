/*
 * Works out whether a gap in a dialog's stored history lies before or after a given weight. Each
 * public load call wraps a private lookup in a Transaction and runs it through
 * StorageManager.execTransaction. A lookup reads at most three history entries: the entry at
 * exactly that weight if one is stored, the nearest earlier entry and the nearest later entry. A
 * neighbour rules out a gap only when its flag on the side facing the weight is clear and it
 * belongs to the current phase. When there are no neighbours, a gap is assumed.
 */
package com.vk.im.engine.internal.merge.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.internal.storage.Transaction
import com.vk.im.engine.internal.storage.a.MsgHistoryEntryStorageModel
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.Weight

/**
 * Find proper space-flags in message history.
 *
 * Space-flags are the hasSpaceBefore / hasSpaceAfter flags of [MsgHistoryEntryStorageModel].
 */
internal object SpaceUtils {

    /**
     * Carries the lookup arguments into execTransaction. execute delegates to findSpaceInfo, which
     * reads through environment.storageManager.
     */
    private class SpaceInfoTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<SpaceInfo> {
        override fun execute(manager: StorageManager): SpaceInfo {
            return runSpaceInfo(manager)
        }

        fun runSpaceInfo(manager: StorageManager): SpaceInfo {
            return findSpaceInfo(environment, dialogId, weight)
        }
    }

    /**
     * Combines the rules of findBeforeFlag and findAfterFlag. It fetches the later neighbour
     * whenever no exact entry exists.
     */
    private fun findSpaceInfo(environment: ImEnvironment, dialogId: Int, weight: Weight): SpaceInfo {
        val msgStorageManager = environment.storageManager.msgStorageManager
        val phaseId = environment.storageManager.phaseStorage.currentPhaseId()

        // Two entries are requested so that, if the first is the entry at this weight itself, the
        // second is still the earlier neighbour.
        var entries = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.BEFORE, count = 2)

        var entry: MsgHistoryEntryStorageModel? = null
        var entryBefore: MsgHistoryEntryStorageModel? = null
        if (!entries.isEmpty()) {
            val first = entries.first()
            // A match means the weight already has a stored entry. Otherwise the first result is
            // the nearest earlier entry.
            if (first.weight == weight) {
                entry = first
                entryBefore = entries.getOrNull(1)
            } else {
                entryBefore = entries.getOrNull(0)
            }
        }

        var entryAfter: MsgHistoryEntryStorageModel? = null
        // An exact entry answers both flags by itself, so the later neighbour is only needed when
        // there is none.
        if (entry == null) {
            entries = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.AFTER, count = 1)
            entryAfter = entries.firstOrNull()
        }

        return SpaceInfo(
                beforeFlag = when {
                    // An existing entry keeps its own flag unchanged.
                    entry != null -> entry.hasSpaceBefore
                    entryBefore != null -> {
                        when {
                            !entryBefore.hasSpaceAfter && entryBefore.phase == phaseId -> false // Prev msg is found in current phase; so there is no hole here
                            else -> true
                        }
                    }
                    // When nothing lies earlier, the later neighbour decides: the result is false
                    // only if it has no space before it and belongs to the current phase.
                    entryAfter != null -> {
                        when {
                            !entryAfter.hasSpaceBefore && entryAfter.phase == phaseId -> false
                            else -> true
                        }
                    }
                    else -> true
                },
                afterFlag = when {
                    entry != null -> entry.hasSpaceAfter
                    // Mirrors beforeFlag but prefers the later neighbour. For example, an
                    // entryAfter in phase 5 with hasSpaceBefore false gives false when
                    // currentPhaseId is 5. The same entry from phase 4 gives true, because an
                    // entry from another phase always counts as a gap.
                    entryAfter != null -> {
                        when {
                            entryAfter.hasSpaceBefore -> true
                            entryAfter.phase != phaseId -> true
                            else -> false
                        }
                    }
                    entryBefore != null -> {
                        when {
                            entryBefore.hasSpaceAfter -> true
                            entryBefore.phase != phaseId -> true
                            else -> false
                        }
                    }
                    else -> true
                }
        )
    }

    /**
     * Runs findSpaceInfo inside a storage transaction and casts the result back to SpaceInfo.
     */
    fun loadSpaceInfo(env: ImEnvironment, dialogId: Int, weight: Weight): SpaceInfo {
        return env.storageManager.execTransaction(SpaceInfoTransaction(env, dialogId, weight)) as SpaceInfo
    }

    private class BeforeFlagTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<Boolean> {
        override fun execute(manager: StorageManager): Boolean {
            return runBeforeFlag(manager)
        }

        fun runBeforeFlag(manager: StorageManager): Boolean {
            return findBeforeFlag(environment, dialogId, weight)
        }
    }

    /**
     * Gives the same answer as SpaceInfo.beforeFlag. The later neighbour is queried only when
     * neither an exact nor an earlier entry exists, which saves a read.
     */
    private fun findBeforeFlag(environment: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        val msgStorageManager = environment.storageManager.msgStorageManager
        val phaseId = environment.storageManager.phaseStorage.currentPhaseId()

        var entry: MsgHistoryEntryStorageModel? = null
        var entryBefore: MsgHistoryEntryStorageModel? = null

        val entries = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.BEFORE, count = 2)
        if (!entries.isEmpty()) {
            val first = entries.first()
            if (first.weight == weight) {
                entry = first
                entryBefore = entries.getOrNull(1)
            } else {
                entryBefore = entries.getOrNull(0)
            }
        }
        return when {
            entry != null -> entry.hasSpaceBefore
            entryBefore != null -> {
                when {
                    entryBefore.hasSpaceAfter -> true
                    entryBefore.phase != phaseId -> true
                    else -> false
                }
            }
            else -> {
                // Reached only when nothing is stored at or before this weight. If no later entry
                // exists either, the dialog has no history around the weight, so the result is
                // true.
                val entryAfter = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.AFTER, count = 1).firstOrNull()
                when {
                    entryAfter == null -> true
                    entryAfter.hasSpaceBefore -> true
                    entryAfter.phase != phaseId -> true
                    else -> false
                }
            }
        }
    }

    private class AfterFlagTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<Boolean> {
        override fun execute(manager: StorageManager): Boolean {
            return runAfterFlag(manager)
        }

        fun runAfterFlag(manager: StorageManager): Boolean {
            return findAfterFlag(environment, dialogId, weight)
        }
    }

    /**
     * Mirrors findBeforeFlag. The query runs AFTER, so the first result is either the exact entry
     * or the nearest later one, and the earlier neighbour is read only as a last resort.
     */
    private fun findAfterFlag(environment: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        val msgStorageManager = environment.storageManager.msgStorageManager
        val phaseId = environment.storageManager.phaseStorage.currentPhaseId()

        var entry: MsgHistoryEntryStorageModel? = null
        var entryAfter: MsgHistoryEntryStorageModel? = null

        // Two entries are requested so that the nearest later neighbour is still available when
        // the first result is the exact entry.
        val entries = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.AFTER, count = 2)
        if (!entries.isEmpty()) {
            val first = entries.first()
            if (first.weight == weight) {
                entry = first
                entryAfter = entries.getOrNull(1)
            } else {
                entryAfter = entries.getOrNull(0)
            }
        }
        return when {
            entry != null -> entry.hasSpaceAfter
            entryAfter != null -> {
                when {
                    entryAfter.hasSpaceBefore -> true
                    entryAfter.phase != phaseId -> true
                    else -> false
                }
            }
            else -> {
                // Here the earlier neighbour's hasSpaceAfter is the flag that faces this weight.
                val entryBefore = msgStorageManager.getHistoryEntries(dialogId, weight, Direction.BEFORE, 1).firstOrNull()
                when {
                    entryBefore == null -> true
                    entryBefore.hasSpaceAfter -> true
                    entryBefore.phase != phaseId -> true
                    else -> false
                }
            }
        }
    }

    /**
     * Each call opens its own transaction. loadSpaceInfo yields both flags from a single
     * transaction.
     */
    fun loadBeforeFlag(env: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        return env.storageManager.execTransaction(BeforeFlagTransaction(env, dialogId, weight)) as Boolean
    }

    fun loadAfterFlag(env: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        return env.storageManager.execTransaction(AfterFlagTransaction(env, dialogId, weight)) as Boolean
    }
}
