/*
 * Loads pages of catalog sections through a SectionsRequester, flattens audio list sections into a
 * header plus one item per track, and keeps them with a page cursor in dataContainer. Observers
 * learn of results through notifyListeners with one action per event. reload replaces the list
 * from the stored cursor, refresh clears the cursor first, and loadMore appends the next page with
 * the loading flag blocking overlapping calls. The player and track models follow onStart and
 * onStop, and the container is kept in SerializerCache under a key built from the requester's
 * class name.
 */
package com.vk.music.sections

import android.annotation.SuppressLint
import android.os.Bundle
import com.vk.api.audio.AudioGetCatalogBlockById
import com.vk.api.base.asApiError
import com.vk.common.cache.SerializerCache
import com.vk.core.util.RxUtil
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Section
import com.vk.music.PlayerRefer
import com.vk.music.engine.ObservableModel
import com.vk.music.engine.ObservableModel.ModelObserver
import com.vk.music.model.PlayerModelImpl
import com.vk.music.model.track.MusicTrackModelImpl
import com.vk.music.sections.MusicSectionsModel.SectionsModelListener
import com.vk.music.stats.MusicStatsRefer
import com.dalsaza.lite.audio.AudioFacade
import com.dalsaza.lite.utils.ModelHelper
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class MusicSectionsModelImpl @JvmOverloads constructor(private val requester: SectionsRequester,
                             override val refer: MusicStatsRefer,
                             private val autoLoad: Boolean = false,
                             private val pageSize: Int = 0
) : ObservableModel<SectionsModelListener>(),
    MusicSectionsModel {
  override var nextFrom: String? = null
  var errorMessage: String? = null
  /**
   * Instances whose requesters share a class share this cache entry.
   */
  private val sectionsKey = "${requester.javaClass.canonicalName}_SECTIONS_KEY"
  override val trackModel = MusicTrackModelImpl()
  override val playerModel = PlayerModelImpl()
  override val sections: ArrayList<Section>?
    get() = dataContainer.sections
  private var dataContainer = MusicSectionsModelDataContainer()
  private var loading = false

  class SectionDataAction<T>(private val section: Section, private val data: Any) : ModelObserver<SectionsModelListener> {
    override fun dispatch(listener: SectionsModelListener) {
      listener.onSectionDataChanged(section, data)
    }
  }

  /**
   * Replaces every non-empty audio list section with a header item followed by one item per track.
   */
  private fun expandAudioSections(list: ArrayList<Section>): ArrayList<Section> {
    // Example: [A (audios_list, 3 tracks), B] becomes [header with A's title and subtitle,
    // fake_audio 0, fake_audio 1, fake_audio 2, B]. Each fake_audio item is built with A's full
    // track list and its track index. An audios_list section with a null or empty list is kept as
    // is.
    return ArrayList<Section>().apply {
      list.forEach { section ->
        if (section.type == Section.Type.audios_list) {
          section.audios?.takeIf { it.isNotEmpty() }?.let {
            add(Section("", Section.Type.fake_audio_header, section.title, section.subtitle,
                null, 0, null, null, null, null, null, null, null, 0))
            section.audios?.forEachIndexed { index, _ ->
              add(Section("", Section.Type.fake_audio, "", null,
                  null, 1, null, section.audios, null, null, null, null, null, index))
            }
            return@forEach
          }
        }
        add(section)
      }
    }
  }

  override fun playSection(section: Section, track: MusicTrack?, withToggle: Boolean) {
    // A toggle on the block that is already playing pauses instead of restarting it.
    if (withToggle && playerModel.isPlaying() && AudioFacade.isPlayingBlock(section.id)) {
      playerModel.pause()
      return
    }
    val toPlay = section.audios?.let { ArrayList<MusicTrack>(it) }
    playerModel.play(track, toPlay, PlayerRefer.from(section.source, section.id, section.title).withShuffle(false))
    // When the section has a non-empty nextFrom and 1 to 99 tracks, up to 100 more are fetched
    // from that cursor and appended to the toPlay list handed to play; with 20 tracks and nextFrom
    // "x", the request asks the block for 100 starting at "x".
    if (section.nextFrom?.isEmpty() == false && toPlay != null && toPlay.size > 0 && toPlay.size < 100) {
      AudioGetCatalogBlockById.Builder(section.id, section.nextFrom, 100)
          .build().toObservable().subscribe({ tracks -> toPlay.addAll(tracks) }, RxUtil.logError())
    }
  }

  override fun saveState(state: Bundle) {
    // Swaps in the container read from the cache under sectionsKey once it is emitted; the given
    // Bundle is not read.
    SerializerCache.get<MusicSectionsModelDataContainer>(sectionsKey, true)
        .subscribe { container -> dataContainer = container }
  }

  fun notifySectionData(section: Section, data: Any) {
    notifyListeners(SectionDataAction<Any>(section, data))
  }

  private var loadDisposable: Disposable? = null
  override fun reload() {
    // Disposing the previous subscription keeps an older reload from landing after a newer one.
    loadDisposable?.dispose()
    loadDisposable = requester.requestSections(refer, dataContainer.nextFrom, pageSize)
        .subscribe({ catalog ->
          dataContainer.sections = expandAudioSections(ArrayList(catalog))
          dataContainer.nextFrom = catalog.nextFrom
          notifyListeners(object : ModelObserver<SectionsModelListener> {
            override fun dispatch(listener: SectionsModelListener) {
              listener.onSectionsLoaded(this@MusicSectionsModelImpl)
            }
          })
        },
            { error: Throwable ->
          // A failure that is no error answer (no network, a bad answer) comes as code -1.
          val t = error.asApiError()
          errorMessage = t.message
          notifyListeners(object : ModelObserver<SectionsModelListener> {
            override fun dispatch(listener: SectionsModelListener) {
              listener.onLoadingError(this@MusicSectionsModelImpl, t)
            }
          })
        })
  }

  /**
   * Save state [MusicSectionsModelDataContainer]
   */
  override fun onSaveInstanceState(): Bundle {
    // The section data goes to the cache instead of the Bundle; only player and track model state
    // goes into the returned Bundle.
    SerializerCache.put(sectionsKey, dataContainer)
    return Bundle().apply {
      ModelHelper.saveState(this, playerModel, trackModel)
    }
  }

  override fun onStop() {
    ModelHelper.stop(playerModel, trackModel)
  }

  override fun onStart() {
    super.onStart()
    ModelHelper.start(playerModel, trackModel)
  }

  /**
   * Clearing the cursor makes reload start from the first page.
   */
  fun refresh() {
    dataContainer.nextFrom = null
    dataContainer.sections = null
    reload()
  }

  private fun tryStartLoading(): Boolean {
    if (!loading) {
      loading = true
      return true
    }
    return false
  }

  private fun resetLoading() {
    loading = false
  }

  override fun loadMore() {
    if (!tryStartLoading()) return
    requester.requestSections(refer, dataContainer.nextFrom, pageSize).subscribe(
      { catalog ->
        sections?.addAll(expandAudioSections(ArrayList(catalog)))
        dataContainer.nextFrom = catalog.nextFrom
        resetLoading()
        notifyListeners(object : ModelObserver<SectionsModelListener> {
          override fun dispatch(listener: SectionsModelListener) {
            listener.onMoreSectionsLoaded(this@MusicSectionsModelImpl)
          }
        })
      }, { error ->
      resetLoading()
      val e = error.asApiError()
      errorMessage = e.message
      notifyListeners(object : ModelObserver<SectionsModelListener> {
        override fun dispatch(listener: SectionsModelListener) {
          listener.onLoadMoreError(this@MusicSectionsModelImpl, e)
        }
      })
    })
  }

  /**
   * A null or empty cursor means no further page.
   */
  fun hasNextPage() = dataContainer.nextFrom?.isNotEmpty() ?: false

  fun notifyRefreshed() {
    // Only models created with autoLoad ask listeners to refresh.
    if(autoLoad) notifyListeners(RefreshAction)
  }

  object RefreshAction : ModelObserver<SectionsModelListener> {
    override fun dispatch(listener: SectionsModelListener) {
      listener.onRefreshRequested()
    }

  }

  companion object
}
