package com.vk.lists;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

class PaginationHelper$2 implements ObservableTransformer<Object, Object> {
    final boolean reload;
    final PaginationHelper helper;

    PaginationHelper$2(PaginationHelper helper, boolean reload) {
        this.helper = helper;
        this.reload = reload;
    }

    /**
     * Wraps a single load. When reload is true, a failure may also clear the items already loaded.
     */
    public ObservableSource<Object> apply(Observable<Object> upstream) {
        return upstream.doOnSubscribe(new PaginationHelper$2$5(this)).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Resets the error state recorded by an earlier failed load.
                PaginationHelper.setError(PaginationHelper$2.this.helper, null);
                PaginationHelper.setFailed(PaginationHelper$2.this.helper, false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Existing items are dropped only for a failed reload, and only if the helper
                // clears on reload. Appended pages that fail keep what is already shown.
                if (PaginationHelper$2.this.reload && PaginationHelper.shouldClearOnReload(PaginationHelper$2.this.helper)) {
                    PaginationHelper.getDataView(PaginationHelper$2.this.helper).clear();
                }
                PaginationHelper.setError(PaginationHelper$2.this.helper, throwable);
                PaginationHelper.setFailed(PaginationHelper$2.this.helper, true);
            }
        }).doOnNext(new PaginationHelper$2$2(this)).doFinally(new PaginationHelper$2$1(this));
    }
}
