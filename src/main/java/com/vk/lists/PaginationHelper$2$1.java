package com.vk.lists;

import io.reactivex.functions.Action;

/**
 * When the load has ended, whether it completed, failed or was disposed.
 */
class PaginationHelper$2$1 implements Action {
    final PaginationHelper$2 transformer;

    PaginationHelper$2$1(PaginationHelper$2 transformer) {
        this.transformer = transformer;
    }

    @Override
    public void run() {
        transformer.helper.onLoadFinished(transformer.reload);
    }
}
