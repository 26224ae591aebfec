/*
 * Predicate that returns true only when the exception's o() value equals 253.
 */
package com.vk.poll.fragments

import com.vk.api.sdk.exceptions.VKApiExecutionException

internal object ErrorCode253Check : ((VKApiExecutionException) -> Boolean) {
    override fun invoke(it: VKApiExecutionException): Boolean {
        return it.o() == 253
    }
}
