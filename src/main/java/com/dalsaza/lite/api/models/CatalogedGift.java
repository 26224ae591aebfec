package com.dalsaza.lite.api.models;

import org.json.JSONObject;

/**
 * A gift as the catalog offers it: the gift and its price in votes.
 */
public class CatalogedGift {
    public final Gift gift;
    public final int price;

    public CatalogedGift(JSONObject json) {
        gift = new Gift(json.optJSONObject("gift"));
        price = json.optInt("price");
    }

    /** A gift: its id and pictures of 48, 96 and 256 px. */
    public static class Gift {
        public final int id;
        private final String thumb48;
        private final String thumb96;
        private final String thumb256;

        public Gift(JSONObject json) {
            id = json.optInt("id");
            thumb48 = json.optString("thumb_48");
            thumb96 = json.optString("thumb_96");
            thumb256 = json.optString("thumb_256");
        }

        /** The smallest picture at least size px wide (the largest when none is). */
        public String getImageUrl(int size) {
            return size <= 48 ? thumb48 : size <= 96 ? thumb96 : thumb256;
        }
    }
}
