package com.vk.voip

import io.reactivex.functions.Predicate

/**
 * Lets through the bus events that the floating call view follows.
 */
object EventFilter : Predicate<Any> {
    override fun test(event: Any): Boolean = event is VoipCallActivity.VisibilityEvent
}
