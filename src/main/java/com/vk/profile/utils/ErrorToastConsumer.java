/*
 * A single shared consumer for RxJava error paths that shows the generic error toast for any
 * throwable, ignoring its type and message.
 */
package com.vk.profile.utils;

import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.R;

import io.reactivex.functions.Consumer;

final class ErrorToastConsumer<T> implements Consumer<Throwable> {
    public static final ErrorToastConsumer INSTANCE = new ErrorToastConsumer();

    ErrorToastConsumer() {
    }

    @Override
    public final void accept(Throwable it) {
        ToastUtils.showToast(R.string.error);
    }
}
