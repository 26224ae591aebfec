package com.vk.lists;

import io.reactivex.functions.Consumer;

/**
 * On each page: the offset moves on.
 */
class PaginationHelper$2$2 implements Consumer<Object> {
    final PaginationHelper$2 transformer;

    PaginationHelper$2$2(PaginationHelper$2 transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(Object page) {
        transformer.helper.onPageLoaded();
    }
}
