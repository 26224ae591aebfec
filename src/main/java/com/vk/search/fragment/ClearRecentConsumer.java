/*
 * A single shared consumer for the result of clearing recent items; it logs one debug line whether
 * the emitted value is true or false.
 */
package com.vk.search.fragment;

import com.dalsaza.lite.utils.L;

import io.reactivex.functions.Consumer;

final class ClearRecentConsumer<T> implements Consumer<Boolean> {
    public static final ClearRecentConsumer INSTANCE = new ClearRecentConsumer();

    ClearRecentConsumer() {
    }

    @Override
    public final void accept(Boolean it) {
        L.debug(new Object[]{"Successful recent clearing"});
    }
}
