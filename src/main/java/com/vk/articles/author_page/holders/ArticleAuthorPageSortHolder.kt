/*
 * Shows the current sort order of an author's articles as a label that opens a popup listing every
 * sort type. The popup rows come from a modal adapter whose binder marks the type stored in the
 * bound item. Picking a different type writes it into the item, rebinds the label and reports the
 * choice to the callback. Picking the already selected type only closes the popup.
 */
package com.vk.articles.author_page.holders

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.articles.author_page.items.ArticleAuthorPageSortItem
import com.vk.common.holders.BaseItemHolder
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.core.dialogs.adapter.ViewReferrer
import com.vk.core.extensions.setDrawableRight
import com.vk.core.util.DrawableUtils
import com.vk.extensions.onClick
import com.vk.res.R

class ArticleAuthorPageSortHolder(view: View, private val onSortTextClicked: (ArticleAuthorPageSortType) -> Unit) : BaseItemHolder<ArticleAuthorPageSortItem>(view) {

    private val labelView: TextView = itemView.findViewById(R.id.sort_label)
    /**
     * Kept so that picking an entry can dismiss the popup opened by the most recent label click.
     */
    private var popup: ActionsPopup? = null

    /**
     * Read live from the bound item, so the popup rows mark the current selection each time they
     * are bound.
     */
    private val selectedSortType: ArticleAuthorPageSortType
        get() = item.sortType

    private val adapter = ModalAdapter.Builder<ArticleAuthorPageSortType>()
            .setLayout(R.layout.article_author_page_sort_entry, LayoutInflater.from(context))
            .setBinder(object : ModalAdapter.Binder<ArticleAuthorPageSortType> {

                override fun createViewReferrer(itemView: View): ViewReferrer = ViewReferrer().apply {
                    putView(itemView.findViewById<View>(com.app.main.R.id.title))
                    putView(itemView.findViewById<View>(R.id.selected_icon))
                }

                override fun bindView(referrer: ViewReferrer, item: ArticleAuthorPageSortType, position: Int) {
                    val titleView = referrer.getView(com.app.main.R.id.title) as TextView
                    val imageView = referrer.getView<View>(R.id.selected_icon)
                    titleView.setText(item.titleRes)
                    // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the
                    // same for selected and unselected entries.
                    imageView.visibility = if (item == selectedSortType) View.VISIBLE else View.INVISIBLE
                }
            })
            .setOnItemClickListener(object : ModalAdapter.OnItemClickListener<ArticleAuthorPageSortType> {
                override fun onItemClick(view: View, item: ArticleAuthorPageSortType, position: Int) {
                    popup?.dismiss()
                    // Picking the type that is already selected only closes the popup and does not
                    // fire the callback.
                    if (selectedSortType != item) {
                        // The bound item is changed in place and rebound so the label updates
                        // before the listener runs.
                        this@ArticleAuthorPageSortHolder.item.sortType = item
                        this@ArticleAuthorPageSortHolder.bind(this@ArticleAuthorPageSortHolder.item)

                        onSortTextClicked(item)
                    }
                }
            })
            .build()

    init {
        labelView.setDrawableRight(DrawableUtils.getTintedDrawable(context, R.drawable.ic_dropdown_16, R.color.blue_300))
        // Lists every sort type in enum declaration order.
        adapter.setItems(ArticleAuthorPageSortType.values().toList())

        labelView.onClick {
            // Each click builds a new popup and replaces the stored reference.
            popup = ActionsPopup.Builder(labelView)
                    .setAdapter(adapter)
                    .build()
                    .show()
        }
    }

    override fun bind(item: ArticleAuthorPageSortItem) {
        labelView.setText(item.sortType.titleRes)
    }
}
