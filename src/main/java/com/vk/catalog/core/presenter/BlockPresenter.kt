/*
 * Presents a single catalog block. On pagination setup it gives the view the block's child blocks,
 * plus a plural-text footer once the list is complete, and stores the pagination helper the view
 * returns. Later pages come through subscribeToBlocks: results go to BlockResponseConsumer, errors
 * go to ErrorLoggingConsumer, and each subscription is kept through addDisposable. Refresh, remove
 * and update calls are passed to the view, and each view call is skipped while getView returns
 * null.
 */
package com.vk.catalog.core.presenter

import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.api.BlockGetResponse
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockFooter
import com.vk.core.util.getQuantityString
import com.vk.lists.PaginationHelper
import io.reactivex.Observable

abstract class BlockPresenter<B : Block>(private val block: B) : CatalogBasePresenter<CatalogContract.CatalogBlockContract, BlockGetResponse<B>>(), CatalogContract.CatalogBlockState {

    override fun setupPagination() {
        val builder = createPaginationBuilder().setNextFrom(block.getNextFrom())
        val paginationHelper = getView()?.let { view ->
            val blocks = appendFooter(block.childBlocks, block.getNextFrom(), block.getCount())
            view.attachPagination(blocks, builder)
        }
        setPaginationHelper(paginationHelper)
    }

    // The footer is added only when there is no next page
    private fun appendFooter(list: List<Block>, nextFrom: String?, gameCount: Int): List<Block> {
        // The footer's plural resource is chosen by the type of the first block. With no view, no
        // factory, an empty list or no resource for that type, the input list is returned
        // unchanged.
        val resId = getView()?.getViewHolderFactory()?.let { factory ->
            list.firstOrNull()?.let { first -> factory.getFooterPluralRes(first.getType()) }
        }
        return resId?.let {
            if (nextFrom == null && list.isNotEmpty()) {
                // A copy with one spare slot is built so the caller's list is never modified. If
                // getActivity returns null, the copy is returned without a footer.
                val blocks = ArrayList<Block>(list.size + 1).apply { addAll(list) }
                getView()?.let { view ->
                    view.getActivity()?.let { activity ->
                        val text = activity.getQuantityString(it, gameCount)
                        blocks.add(BlockFooter(text))
                    }
                }
                blocks
            } else {
                list
            }
        } ?: list
    }

    override fun refresh() {
        block.reset()
        getView()?.reload()
    }

    override fun removeBlock(id: Long) {
        getView()?.removeItem(id)
    }

    override fun updateBlock(id: Long) {
        getView()?.updateItem(id)
    }

    override fun getBlock(): B {
        return block
    }

    override fun subscribeToBlocks(subscription: Observable<BlockGetResponse<B>>, showLoader: Boolean, helper: PaginationHelper) {
        val disposable = subscription.subscribe(BlockResponseConsumer(this, showLoader, helper), ErrorLoggingConsumer)
        addDisposable(disposable)
    }
}
