/*
 * Adds an RxJava step that moves delivery to the Android main thread and shows the given toast for
 * each emitted value. On a VKApiExecutionException it also shows the API error, and every error
 * still reaches the subscriber.
 */
package com.vk.music.ui.common

import com.vk.api.base.ApiExt
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.observeAndToast(messageRes: Int): Observable<T> {
    return this
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(Consumer<Any?> { ToastUtils.showToast(messageRes) })
        .doOnError { e ->
            (e as? VKApiExecutionException)?.let {
                ApiExt.showError(it, AppContextHolder.context)
            }
        }
}
