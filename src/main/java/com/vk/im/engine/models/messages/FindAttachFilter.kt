/*
 * Predicate that matches any Attach whose localId equals the one given at construction.
 */
package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach

internal class FindAttachFilter(
        private val localId: Int) : Function1<Attach, Boolean> {

    override fun invoke(attach: Attach): Boolean = attach.localId == localId
}
