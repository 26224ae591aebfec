package com.dalsaza.lite.api.adsint;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Hides an ad of the feed for the user (adsint.hideAd); answers true when it was hidden.
 */
public class AdsintHideAd extends ApiRequest<Boolean> {

    public enum ObjectType {
        ad
    }

    public AdsintHideAd(String adData, ObjectType type) {
        super("adsint.hideAd");
        param("ad_data", adData);
        param("object_type", type.name());
    }

    @Override
    public Boolean parse(JSONObject json) {
        return json.optInt("response") == 1;
    }
}
