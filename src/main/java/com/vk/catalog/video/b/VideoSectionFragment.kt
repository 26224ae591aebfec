/*
 * Hosts one video catalog section in the generic catalog section screen. The presenter is rebuilt
 * from cached state when the cache's first section is a SectionVideo; otherwise the section is
 * loaded by id through VideoGetCatalogSection and wrapped in a VideoSectionPresenter. The recycler
 * is presented by a VideoSectionView.
 */
package com.vk.catalog.video.b

import android.os.Bundle
import android.view.View
import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.ui.CatalogSectionFragment
import com.vk.catalog.core.util.CatalogStateCache
import com.vk.catalog.video.R
import com.vk.catalog.video.api.VideoGetCatalogSection
import com.vk.catalog.video.view.VideoSectionView
import com.vk.catalog.video.model.SectionVideo
import com.vk.catalog.video.presenter.VideoSectionPresenter
import com.vk.lists.RecyclerPaginatedView
import io.reactivex.Observable

class VideoSectionFragment : CatalogSectionFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.setTitle(R.string.video_catalog_profile_page_title)
    }

    override fun createPresenter(cache: CatalogStateCache?): CatalogContract.CatalogPresenter? {
        // A null cache or null sections gives null, which maps to no presenter; an empty list
        // makes first() throw NoSuchElementException.
        val section = cache?.sections?.first()
        return when (section) {
            is SectionVideo -> VideoSectionPresenter(section)
            else -> null
        }
    }

    override fun loadSection(sectionId: String): Observable<CatalogContract.CatalogPresenter> {
        return VideoGetCatalogSection(sectionId).toObservable()
                .map { VideoSectionPresenter(it) }
    }

    override fun createView(recycler: RecyclerPaginatedView, presenter: CatalogContract.CatalogPresenter?): VideoSectionView {
        return VideoSectionView(recycler, presenter)
    }
}
