/*
 * Fetches up to count sections for a refer, continuing from startFrom, as an observable list.
 */
package com.vk.music.sections

import com.dalsaza.lite.data.VKList
import com.vk.dto.music.Section
import com.vk.music.stats.MusicStatsRefer
import io.reactivex.Observable

interface SectionsRequester {
    fun requestSections(refer: MusicStatsRefer, startFrom: String?, count: Int): Observable<VKList<Section>>
}
