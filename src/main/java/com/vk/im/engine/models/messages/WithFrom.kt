package com.vk.im.engine.models.messages

import com.vk.im.engine.models.Member

/** Something sent by a member. */
interface WithFrom {
    var from: Member
}
