/*
 * Supplies the serializer creator that rebuilds Group objects and their arrays.
 */
package com.vk.im.engine.models.groups

import com.vk.core.serialize.Serializer

class GroupCreator : Serializer.ParcelableCreator<Group>() {
    override fun createFromSerializer(s: Serializer) = Group(s)
    override fun newArray(size: Int) = arrayOfNulls<Group>(size)
}
