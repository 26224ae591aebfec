/*
 * Rebuilds a MoneyReceiverInfo from a Serializer by reading two ints, a string, two booleans and a
 * string, strictly in that order, so the writing side must follow the same sequence.
 */
package com.vk.dto.money

import com.vk.core.serialize.Serializer

class Creator() : Serializer.ParcelableCreator<MoneyReceiverInfo>() {

    override fun createFromSerializer(s: Serializer): MoneyReceiverInfo {
        return MoneyReceiverInfo(
            s.readInt(),
            s.readInt(),
            s.readString(),
            s.readBoolean(),
            s.readBoolean(),
            s.readString()
        )
    }

    override fun newArray(size: Int): Array<MoneyReceiverInfo?> {
        return arrayOfNulls(size)
    }

}
