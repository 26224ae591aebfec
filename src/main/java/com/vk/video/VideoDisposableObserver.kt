package com.vk.video

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.ToastUtils
import io.reactivex.observers.DisposableObserver

/**
 * An observer of a video request that shows a failure as a toast.
 */
abstract class VideoDisposableObserver<T>(private val context: Context) : DisposableObserver<T>() {

    override fun onError(e: Throwable) {
        ToastUtils.showToast((e as? VKApiExecutionException)?.message ?: context.getString(com.dalsaza.lite.R.string.video_albums_error))
    }

    override fun onComplete() {}
}
