/*
 * Holds amount limits, a currency code and five availability flags, and round-trips them through
 * Serializer. writeToSerializer writes the fields in declaration order, and the private stream
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.vk.im.engine.models.account

import com.vk.core.serialize.Serializer

class MoneyConfig(
    private val minAmount: Int = 0,
    private val maxAmount: Int = 0,
    private val currencyCode: String = "",
    private val isAvailablePaymentType: Boolean = false,
    private val isAvailableMoneyTransfers: Boolean = false,
    private val isAvailableMoneyClubTransfers: Boolean = false,
    private val isAvailableCreatingMoneyRequests: Boolean = false,
    private val isAvailableWallet: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads must mirror writeToSerializer exactly: two ints, one string, then five booleans.
     * Swapping two reads of the same type would silently assign the values to the wrong fields. A
     * null currency string throws here.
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
        s.writeInt(minAmount)
        s.writeInt(maxAmount)
        s.writeString(currencyCode)
        s.writeBoolean(isAvailablePaymentType)
        s.writeBoolean(isAvailableMoneyTransfers)
        s.writeBoolean(isAvailableMoneyClubTransfers)
        s.writeBoolean(isAvailableCreatingMoneyRequests)
        s.writeBoolean(isAvailableWallet)
    }

    companion object {

        /**
         * The serialization framework uses this to rebuild instances; newArray returns an array of
         * nulls of the requested size.
         */
        @JvmField val CREATOR: Serializer.ParcelableCreator<MoneyConfig> = object : Serializer.ParcelableCreator<MoneyConfig>() {
            override fun createFromSerializer(s: Serializer): MoneyConfig = MoneyConfig(s)
            override fun newArray(size: Int): Array<MoneyConfig?> = arrayOfNulls(size)
        }
    }
}
