package com.vk.imageloader.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * An image view that loads its picture from a URL in the background; a new URL cancels the
 * previous load.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var url: String? = null
        private set
    private var request: Disposable? = null

    fun load(url: String?) {
        if (url == this.url) return
        this.url = url
        request?.dispose()
        setImageDrawable(null)
        if (url.isNullOrEmpty()) return
        request = Observable.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setImageBitmap(it) }, {})
    }

    fun loadPhoto(url: String?) = load(url)

    fun clear() = load(null)
}
