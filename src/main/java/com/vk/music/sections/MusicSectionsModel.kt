/*
 * A contract for a model that loads catalog sections page by page and keeps them with the nextFrom
 * cursor. It also saves and restores that state and plays a section's tracks.
 */
package com.vk.music.sections

import android.os.Bundle
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Section
import com.vk.music.model.PlayerModelImpl
import com.vk.music.model.track.MusicTrackModelImpl
import com.vk.music.stats.MusicStatsRefer

/**
 * Catalog sections of a music page, loaded page by page, and playback of their tracks.
 */
interface MusicSectionsModel {
    val refer: MusicStatsRefer
    var nextFrom: String?
    val trackModel: MusicTrackModelImpl
    val playerModel: PlayerModelImpl
    val sections: ArrayList<Section>?

    fun playSection(section: Section, track: MusicTrack?, withToggle: Boolean)
    fun saveState(state: Bundle)
    fun onSaveInstanceState(): Bundle
    fun reload()
    fun loadMore()
    fun onStart()
    fun onStop()

    /**
     * Loads are reported in two kinds: the first page (onSectionsLoaded) and later pages
     * (onMoreSectionsLoaded). Each kind has its own API-error callback.
     */
    interface SectionsModelListener {
        fun onSectionsLoaded(model: MusicSectionsModel)
        fun onLoadingError(model: MusicSectionsModel, e: VKApiExecutionException)
        fun onMoreSectionsLoaded(model: MusicSectionsModel)
        fun onLoadMoreError(model: MusicSectionsModel, e: VKApiExecutionException)
        fun onSectionDataChanged(section: Section, data: Any)
        fun onRefreshRequested()
    }
}
