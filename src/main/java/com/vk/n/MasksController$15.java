package com.vk.n;

import com.vk.dto.masks.MasksListItem;

import io.reactivex.functions.Function;

import java.util.ArrayList;

class MasksController$15 implements Function<ArrayList<MasksListItem>, ArrayList<MasksListItem>> {
    final /* synthetic */ MasksController controller;

    MasksController$15(MasksController masksController) {
        this.controller = masksController;
    }

    @Override
    public ArrayList<MasksListItem> apply(ArrayList<MasksListItem> masks) throws Exception {
        // Null and empty lists both come out as null; a non-empty list passes through as the same
        // object.
        return (masks == null || masks.size() == 0) ? null : masks;
    }
}
