/*
 * Flat-map function that turns each counter URL into its byte download from
 * CountersPhp.fetchBytes.
 */
package com.vk.utils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object CountersUrlMapper : Function<String, ObservableSource<out ByteArray>> {
    override fun apply(url: String): Observable<ByteArray> {
        return CountersPhp.fetchBytes(url)
    }
}
