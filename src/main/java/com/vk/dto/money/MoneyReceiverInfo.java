package com.vk.dto.money;

import com.vk.core.serialize.Serializer;

/**
 * Whether and how much money can be sent to a user: limits, currency, and whether the receiver
 * takes money and VK Pay.
 */
public class MoneyReceiverInfo extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<MoneyReceiverInfo> CREATOR = new com.vk.dto.money.Creator();

    public final int minAmount;
    public final int maxAmount;
    public final String currency;
    public final boolean canSendMoney;
    public final boolean canSendVkPay;
    public final String error;

    public MoneyReceiverInfo(int minAmount, int maxAmount, String currency, boolean canSendMoney, boolean canSendVkPay, String error) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.currency = currency;
        this.canSendMoney = canSendMoney;
        this.canSendVkPay = canSendVkPay;
        this.error = error;
    }

    /** In the order Creator reads: two ints, a string, two booleans, a string. */
    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(minAmount);
        s.writeInt(maxAmount);
        s.writeString(currency);
        s.writeBoolean(canSendMoney);
        s.writeBoolean(canSendVkPay);
        s.writeString(error);
    }
}
