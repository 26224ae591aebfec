package com.vk.n;

import com.vk.dto.masks.MasksCatalogItem;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class MasksController$16 implements Function<List<MasksCatalogItem>, ArrayList<MasksCatalogItem>> {
    final /* synthetic */ MasksController controller;

    MasksController$16(MasksController masksController) {
        this.controller = masksController;
    }

    @Override
    public ArrayList<MasksCatalogItem> apply(List<MasksCatalogItem> items) throws Exception {
        // Capacity is preset to the input size; each element goes through copy() rather than being
        // shared, and order is kept.
        ArrayList<MasksCatalogItem> result = new ArrayList(items.size());
        for (MasksCatalogItem item : items) {
            result.add(item.copy());
        }
        return result;
    }
}
