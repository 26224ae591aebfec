/*
 * Fetches the video catalog by setting each non-null parameter on a VideoGetCatalog request. A
 * shared copy of the request's observable goes to the catalog's loader, and the unshared
 * observable is returned to the caller.
 */
package com.vk.catalog.video

import com.vk.catalog.core.Catalog
import com.vk.catalog.video.api.VideoGetCatalog
import com.vk.catalog.video.model.SectionVideo
import io.reactivex.Observable
import java.util.LinkedHashMap

class VideoCatalog : Catalog<SectionVideo>() {

    override fun fetch(params: Map<String, String?>): Observable<List<SectionVideo>> {
        val request = VideoGetCatalog()
        val requestObservable = request.toObservable()
        // only parameters that have a value are passed to the request
        val filtered = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                filtered[key] = value
            }
        }
        for ((key, value) in filtered) {
            request.param(key, value)
        }
        loader.load(requestObservable.share())
        return requestObservable
    }
}
