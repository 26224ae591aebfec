package com.dalsaza.lite.api.models;

import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of gifts of the catalog; the row showing it is told of changes through its adapter.
 */
public class GiftCategory {
    public final String name;
    public final List<CatalogedGift> gifts = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    public GiftCategory(JSONObject json) {
        name = json.optString("name");
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            gifts.add(new CatalogedGift(items.optJSONObject(i)));
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
}
