/*
 * Turns a section's blocks into rows by deferring to the factory: the block picks the view type,
 * that type picks the holder, built with the shared click listener, and each bind hands the block
 * to the holder.
 */
package com.vk.catalog.core.adapter

import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.lists.ListDataSet

/**
 * The rows of a section: one holder per block, of the kind that the factory gives for it.
 */
class SectionRecyclerAdapter(private val clickListener: View.OnClickListener, private val factory: CatalogViewHolderFactory,
                             dataSet: ListDataSet<Block>) : DecoratedSimpleAdapter<Block, CatalogViewHolder<Block>>(dataSet) {

    /**
     * The factory must turn this same number back into a holder.
     */
    override fun getItemViewType(position: Int): Int = factory.getViewType(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder<Block> =
            factory.createViewHolder(parent, viewType, clickListener)

    override fun onBindViewHolder(holder: CatalogViewHolder<Block>, position: Int) {
        holder.bind(getItem(position))
    }
}
