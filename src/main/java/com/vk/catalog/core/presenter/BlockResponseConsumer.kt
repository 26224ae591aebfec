package com.vk.catalog.core.presenter

import com.vk.catalog.core.api.BlockGetResponse
import com.vk.catalog.core.model.Block
import com.vk.lists.PaginationHelper
import io.reactivex.functions.Consumer

/**
 * Shows a loaded page of a block's items: appends them to the block and the list, and moves the
 * helper on to the page's next_from.
 */
internal class BlockResponseConsumer<B : Block>(private val presenter: BlockPresenter<B>, private val showLoader: Boolean,
                                                private val helper: PaginationHelper) : Consumer<BlockGetResponse<B>> {
    override fun accept(response: BlockGetResponse<B>) {
        val block = presenter.getBlock()
        val view = presenter.getView() ?: return
        if (showLoader) {
            view.scrollToTop()
        }
        block.childBlocks.addAll(response.items)
        view.setItems(response.items)
        block.nextFrom = response.nextFrom
        helper.setNextFrom(response.nextFrom)
    }
}
