/*
 * Presents a section of blocks. setupPagination gives the view the section's current blocks, after
 * prepareBlocks, and stores the returned pagination helper. subscribeToSections merges each loaded
 * page into both the section and the view. Pagination continues by a next-from token, or by a
 * numeric offset when the token is blank. Errors go to SectionErrorConsumer, and subscriptions are
 * kept through addDisposable.
 */
package com.vk.catalog.core.presenter

import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.Section
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer

abstract class SectionPresenter<S : Section<B>, B : Block>(private val section: S) : CatalogBasePresenter<CatalogContract.CatalogViewContract, S>(), CatalogContract.CatalogPresenter {

    override fun setupPagination() {
        val builder = createPaginationBuilder().setNextFrom(section.getNextFrom())
        val paginationHelper = getView()?.let { view ->
            view.attachPagination(prepareBlocks(section.getBlocks()), builder)
        }
        setPaginationHelper(paginationHelper)
    }

    override fun refresh() {
        section.reset()
        getView()?.reload()
    }

    override fun removeSection(id: Long) {
        getView()?.removeItem(id)
    }

    override fun updateSection(id: Long) {
        getView()?.updateItem(id)
    }

    override fun getSection(): S {
        return section
    }

    override fun subscribeToSections(subscription: Observable<S>, showLoader: Boolean, helper: PaginationHelper) {
        val disposable = subscription.subscribe(object : Consumer<S> {
            override fun accept(it: S) {
                if (showLoader) {
                    getView()?.scrollToTop()
                }
                // The page's blocks join the section before the offset below is computed, since
                // that offset reads the section's last block. The view's setItems appends, so only
                // the new page is passed to it.
                section.addBlocks(it.getBlocks())
                getView()?.setItems(prepareBlocks(it.getBlocks()))
                section.setMeta(it.getMeta())

                val nextFrom = it.getNextFrom()
                // Null and non-blank tokens are stored on both the section and the helper. For a
                // blank token, a last block reporting a count of 20 gives offset 21.
                if (nextFrom != null && nextFrom.isBlank()) {
                    // Blank next-from: continue by offset after the last block
                    helper.setOffset(section.getBlocks().last().getCount() + 1)
                } else {
                    section.setNextFrom(nextFrom)
                    helper.setNextFrom(nextFrom)
                }
            }
        }, SectionErrorConsumer)
        addDisposable(disposable)
    }

    override fun loadNextPage() {
        getPaginationHelper()?.loadNext()
    }
}
