package com.vk.newsfeed.items.posting.item;

import com.vk.o.BaseContractListener;

public interface PostingItemContracts3 {

    /**
     * Besides hiding and showing content, implementers inherit BaseContractListener's callbacks.
     */
    public interface PostingItemView extends BaseContractListener {
        void hideContent();

        void showContent();
    }
}
