package com.vk.dto.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action

class HashTagCreator : Serializer.ParcelableCreator<HashTag>() {
    override fun createFromStream(s: Serializer): HashTag {
        // Arguments are consumed in stream order, so this sequence must mirror how HashTag is
        // written.
        return HashTag(
                s.h(),
                s.h(),
                s.b(Action::class.java.classLoader) as Action?,
                s.h()
        )
    }

    override fun createArray(size: Int): Array<HashTag?> {
        return arrayOfNulls(size)
    }

}
