package com.vk.profile.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Subscribes with [onNext]; any error shows the generic error toast. */
fun <T> Observable<T>.subscribeOrToast(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, ErrorToastConsumer.INSTANCE)
