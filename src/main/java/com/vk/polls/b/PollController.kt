/*
 * Posts a PollUpdatedEvent carrying the given poll to the shared RxBus.
 */
package com.vk.polls.b

import com.vk.dto.polls.Poll
import com.vk.p.RxBus
import com.vk.polls.entities.events.PollUpdatedEvent

object PollController {

    fun postPollUpdate(poll: Poll) {
        RxBus.getInstance().post(PollUpdatedEvent(poll))
    }

}
