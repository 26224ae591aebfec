/*
 * Turns a poster upload link into an upload stream: the post text and background id are appended
 * to the link as query parameters, the upload runs on the io scheduler, and its result is
 * delivered on the Android main thread.
 */
package com.vk.newsfeed.posting

import com.vk.api.wall.PosterUpload
import com.vk.api.wall.PosterUploader
import com.vk.core.concurrent.VkExecutors
import com.vk.newsfeed.posting.dto.PostingRequestParams
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder

internal class PosterUploadMapper(private val params: PostingRequestParams, private val uploadType: Int) : Function<String, ObservableSource<PosterUpload.Result>>
{
    override fun apply(url: String): ObservableSource<PosterUpload.Result> {
        if (url.isEmpty()) throw IllegalArgumentException("upload link is null or empty")
        // кодируем перенос строки и сам текст для адреса
        val text    = URLEncoder.encode(params.text.replace("\n", "\\n", false), "UTF-8")
        // Newlines are first rewritten as a literal backslash-n and the text is then URL-encoded,
        // so "a\nb" is sent as text=a%5Cnb.
        val payload = url + "&text=" + text + "&bkg_id=" + params.posterBackgroundId
        // вызываем аплоад
        return PosterUploader(payload, uploadType)
                .upload()
                .subscribeOn(VkExecutors.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread()) }
}
