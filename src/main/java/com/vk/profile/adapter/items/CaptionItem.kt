/*
 * Renders a block caption row: the holder copies the item's caption into the title and its count
 * into a second text view. Both fields are mutable and are read only when the row binds.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.common.ui.R
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CaptionItem : BaseInfoItem() {
    override fun getItemType(): Int =
        3549

    var caption: String? = null

    var count: Int? = null

    override fun createHolder(parent: ViewGroup) : CaptionHolder {
        return CaptionHolder(parent)
    }

    class CaptionHolder(parent: ViewGroup) : RecyclerHolder<CaptionItem>(R.layout.profile_info_block_caption, parent) {
        private val titleView = itemView.findViewById<TextView>(R.id.title)!!
        private val countView = itemView.findViewById<TextView>(com.vk.im.ui.R.id.count)!!

        override fun bindItem(item: CaptionItem) {
            titleView.text = item.caption
            // A null count leaves the count view empty.
            countView.text = item.count?.toString() ?: ""
        }
    }
}
