package com.vk.lists;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * On subscribe: the load has started.
 */
class PaginationHelper$2$5 implements Consumer<Disposable> {
    final PaginationHelper$2 transformer;

    PaginationHelper$2$5(PaginationHelper$2 transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(Disposable disposable) {
        transformer.helper.onLoadStarted(transformer.reload);
    }
}
