package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * Reads nothing from the stream, so every instance built through Creator carries no state.
 */
class AttachFakeFwd private constructor(s: Serializer) {

    class Creator : Serializer.ParcelableCreator<AttachFakeFwd>() {
        override fun createFromSerializer(s: Serializer): AttachFakeFwd = AttachFakeFwd(s)
        override fun newArray(size: Int): Array<AttachFakeFwd?> = arrayOfNulls(size)
    }
}
