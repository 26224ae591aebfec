package com.vk.im.engine.internal.api_commands.longpoll

import com.vk.im.engine.models.a.LpEvent

/** One long-poll answer: the next [ts] and [pts] to ask from, and the events since the last. */
data class LongPollResponse(val ts: Long, val pts: Long, val events: List<LpEvent>)
