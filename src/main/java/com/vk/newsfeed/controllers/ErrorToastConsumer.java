/*
 * Shows one fixed toast for any error and ignores the Throwable; the shared INSTANCE holds no
 * state, so every subscriber can use it.
 */
package com.vk.newsfeed.controllers;

import com.vk.core.util.ToastUtils;

import io.reactivex.functions.Consumer;

final class ErrorToastConsumer implements Consumer<Throwable> {
    public static final ErrorToastConsumer INSTANCE = new ErrorToastConsumer();

    @Override
    public final void accept(Throwable th) {
        ToastUtils.showToast(2131822442);
    }
}
