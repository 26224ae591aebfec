package com.vk.im.engine.models.account

import com.vk.core.serialize.Serializer

class MoneyConfig(
    private val major: Int = 0,
    private val minor: Int = 0,
    private val currency: String = "",
    private val isEnabled: Boolean = false,
    private val isWithdrawAllowed: Boolean = false,
    private val isTransferAllowed: Boolean = false,
    private val isExchangeAllowed: Boolean = false,
    private val isPaymentAllowed: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads fields in exactly the order writeTo writes them: two ints, the currency, then five
     * flags. Any change to one side must be mirrored in the other, or later fields are misread.
     */
    private constructor(s: Serializer) : this(
        s.readInt(),
        s.readInt(),
        s.readString()!!,
        s.readBoolean(),
        s.readBoolean(),
        s.readBoolean(),
        s.readBoolean(),
        s.readBoolean()
    )

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(major)
        s.writeInt(minor)
        s.writeString(currency)
        s.writeBoolean(isEnabled)
        s.writeBoolean(isWithdrawAllowed)
        s.writeBoolean(isTransferAllowed)
        s.writeBoolean(isExchangeAllowed)
        s.writeBoolean(isPaymentAllowed)
    }

    companion object {

        @JvmField val CREATOR: Serializer.ParcelableCreator<MoneyConfig> = object : Serializer.ParcelableCreator<MoneyConfig>() {
            override fun createFromSerializer(s: Serializer): MoneyConfig = MoneyConfig(s)
            override fun newArray(size: Int): Array<MoneyConfig?> = arrayOfNulls(size)
        }
    }
}
