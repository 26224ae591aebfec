package com.vk.polls.entities.events

import com.vk.dto.polls.Poll

/** A poll changed (a vote added or taken back); views showing it rebind. */
class PollUpdatedEvent(val poll: Poll)
