package com.vk.im.engine.models

import com.vk.im.engine.models.dialogs.Dialog

/** A dialog looked up by [id] (null when unknown) with the vk id of its latest message. */
data class EntityWithId(val id: Int, val entity: Dialog?, val msgVkId: Int)
