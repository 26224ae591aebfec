package com.vk.im.engine.utils.extensions

import com.vk.im.engine.models.attaches.Attach

object AttachExt {
    /** How many of [attaches] are of [cls] (or a subclass). */
    @JvmStatic
    fun count(attaches: List<Attach>, cls: Class<*>): Int = attaches.count { cls.isInstance(it) }
}
