/*
 * Fetches one page of catalog sections for a fixed artist through AudioGetCatalog, passing the
 * refer's source, the page size and the startFrom cursor, and returns it as an Observable.
 */
package com.vk.music.sections

import com.vk.api.audio.AudioGetCatalog
import com.vk.dto.music.Section
import com.vk.music.stats.MusicStatsRefer
import com.dalsaza.lite.data.VKList
import io.reactivex.Observable

class MusicSectionsRequester(private val artistId: String) : SectionsRequester {
  override fun requestSections(refer: MusicStatsRefer, startFrom: String?, count: Int): Observable<VKList<Section>> {
    return AudioGetCatalog.Builder(refer.source)
        .artistId(artistId)
        .count(count)
        .startFrom(startFrom)
        .build().toObservable()
  }
}
