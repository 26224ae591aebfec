/*
 * Builds a GET URL for a queue endpoint from an action, the initiating member, a set of access
 * params and a timeout, folding all params into one key value and one ts value.
 */
package com.vk.im.engine.internal.api_commands.etc

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.b.QueueAccessParams

object QueueUrlBuilder {
    fun buildUrl(
        baseUrl: String,
        action: Action,
        initiator: Member,
        params: Collection<QueueAccessParams>,
        timeoutMs: Long
    ): String {
        val actVal: String = when (action) {
            Action.CHECK -> "a_check"
            Action.RELEASE -> "a_release"
        }
        val idVal = initiator.id
        // Keys are joined with no separator and ts values with underscores, so keys "ab","cd" and
        // ts "1","2" give key=abcd and ts=1_2.
        val keyVal = params.joinToString("") { it.key }
        val tsVal = params.joinToString("_") { it.ts }
        // Integer division: 25500 ms becomes wait=25.
        val waitVal = timeoutMs.div(1000)
        return baseUrl + "?act=" + actVal + "&id=" + idVal + "&wait=" + waitVal + "&key=" + keyVal + "&ts=" + tsVal
    }

    enum class Action {
        CHECK, RELEASE
    }
}
