/*
 * Rebuilds an IdentityLimit by handing the Serializer to its constructor, and allocates arrays of
 * it filled with nulls.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer

class Creator() : Serializer.ParcelableCreator<IdentityLimit>() {

    override fun createFromSerializer(s: Serializer): IdentityLimit {
        return IdentityLimit(s)
    }

    override fun newArray(size: Int): Array<IdentityLimit?> {
        return arrayOfNulls(size)
    }

}
