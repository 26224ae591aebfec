package com.vk.newsfeed.items.posting.item;

import com.vk.o.BaseContractListener;

/**
 * The contracts of the "write a post" item.
 */
public interface PostingItemContracts {

    /**
     * Besides hiding and showing content, implementers inherit BaseContractListener's callbacks.
     */
    public interface PostingItemView extends BaseContractListener {
        void hideContent();

        void showContent();
    }
}
