package com.vk.n;

import com.vk.dto.masks.Mask;
import com.vk.dto.masks.MasksListItem;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each mask in its own list item with a null second argument, keeping order; an empty input
 * gives an empty list.
 */
class MasksController$13 implements Function<List<Mask>, ArrayList<MasksListItem>> {
    final /* synthetic */ MasksController controller;

    MasksController$13(MasksController masksController) {
        this.controller = masksController;
    }

    @Override
    public ArrayList<MasksListItem> apply(List<Mask> masks) throws Exception {
        ArrayList<MasksListItem> result = new ArrayList();
        for (int i = 0; i < masks.size(); i++) {
            result.add(new MasksListItem(masks.get(i), null));
        }
        return result;
    }
}
