/*
 * Rebuilds a HashTag from a Serializer by reading a string, a string, a nullable Action, then a
 * string, which must match the order in which HashTag is written.
 */
package com.vk.dto.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action

class HashTagCreator : Serializer.ParcelableCreator<HashTag>() {
    override fun createFromSerializer(s: Serializer): HashTag {
        return HashTag(
                s.readString(),
                s.readString(),
                s.readStreamParcelable(Action::class.java.classLoader) as Action?,
                s.readString()
        )
    }

    override fun newArray(size: Int): Array<HashTag?> {
        return arrayOfNulls(size)
    }

}
