package com.vk.dto.money;

import org.json.JSONObject;

/**
 * A bank card linked to the account: its id, masked number and expiry.
 */
public class MoneyCard {
    public final String id;
    public final String number;
    public final String expDate;

    public MoneyCard(String id, String number, String expDate) {
        this.id = id;
        this.number = number;
        this.expDate = expDate;
    }

    /** {card_id, card_number (masked), exp_date}. */
    public static MoneyCard parse(JSONObject json) {
        return new MoneyCard(json.optString("card_id"), json.optString("card_number"), json.optString("exp_date"));
    }
}
