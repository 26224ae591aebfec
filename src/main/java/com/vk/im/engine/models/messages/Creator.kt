/*
 * Lets Serializer rebuild PinnedMsg objects from serialized data and allocate nullable PinnedMsg
 * arrays.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer

class Creator : Serializer.Creator<PinnedMsg> {

    override fun createFromSerializer(serializer: Serializer) = PinnedMsg(serializer)

    override fun newArray(size: Int) = arrayOfNulls<PinnedMsg>(size)
}
