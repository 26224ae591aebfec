/*
 * Loads search hints from the server and stores them. The companion decides when a reload is due,
 * and a shared flag marks a load in progress.
 */
package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.messages.MsgSearchApiCmd
import com.vk.im.engine.models.SearchMode

class MsgSearchLoadHintsCmd : BaseImEngineCmd<Unit>() {

    companion object {
        @Volatile
        private var hintsLoading: Boolean = false

        fun refreshHintsIfStale(env: ImEnvironment): Boolean {
            val lastHintsUpdateTime = env.getStorageManager().getHintsStorage().getLastUpdateTime()
            // Stale means strictly older than the interval. With the last update at 1000, an
            // interval of 500 and a current time of 1500, 500 > 500 is false, so nothing is
            // scheduled.
            val timeSuitable = env.getCurrentTime() - lastHintsUpdateTime > env.getConfig().getHintsUpdateInterval()
            return if (timeSuitable && !hintsLoading) {
                env.submitCommand(MsgSearchLoadHintsCmd())
                true
            } else false
        }
    }

    override fun run(env: ImEnvironment) {
        hintsLoading = true
        try {
            val api = MsgSearchApiCmd(" ", SearchMode.PEERS, 50, 0, null, null, true)
            val search = env.getApiManager().execute(api)
            env.submitCommandDirect(this, MsgSearchSaveCmd(search, true))
        } finally {
            // Cleared in finally so that a failed request or save does not block later refreshes.
            hintsLoading = false
        }
    }

    /**
     * Every instance compares equal and shares one hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return "MsgSearchLoadHintsCmd()"
    }
}
