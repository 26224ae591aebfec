/*
 * Backs a list of poster thumbnails that follows a close-button header, and tracks one selected
 * item. selectItem records the new selection and repaints only the affected rows. It updates a
 * still-visible holder directly through a weak reference, and falls back to adapter notifications
 * when that holder is gone or has moved. Each thumbnail holder gets this adapter as its selection
 * provider, and binding at position 1 fills the weak reference when nothing is stored yet.
 */
package com.vk.newsfeed.posting.viewpresenter.bottom

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.attachpicker.base.SingleChoiceSelectionProvider
import com.vk.core.util.ItemClickListener
import com.vk.extensions.ViewExt
import com.vk.lists.HeaderAdapter
import com.vk.newsfeed.posting.dto.PosterPreviewItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import java.lang.ref.WeakReference

class PosterPreviewAdapter(itemClickListener: ItemClickListener<PosterPreviewItem>,
                           closeClickListener: PosterPreviewAdapter.CloseClickListener) :
        HeaderAdapter<PosterPreviewItem>(),
        SingleChoiceSelectionProvider<PosterPreviewItem, PosterPreviewHolder> {

    private val itemClickListener = itemClickListener
    var selectedPosition = RecyclerView.NO_POSITION
        private set
    private var selectedItem: PosterPreviewItem? = null
    /**
     * The reference is weak so the adapter does not keep a recycled or detached holder alive, and
     * it may hold null.
     */
    private var selectedHolder: WeakReference<PosterPreviewHolder> = WeakReference(null)

    init {
        addHeader(PosterPreviewHeader(closeClickListener))
    }

    override fun selectItem(item: PosterPreviewItem?, position: Int, vh: PosterPreviewHolder?): Boolean {
        // Selecting the current item again, including null over null, changes nothing and returns
        // false.
        if (selectedItem == item) {
            return false
        }
        val oldSelectedPosition = selectedPosition
        selectedItem = item
        selectedPosition = position

        // Обработка старого слекшеного айтема
        val oldSelectedHolder = selectedHolder.get()
        // If the stored holder is gone or now shows a different position, it cannot be trusted, so
        // every row is rebound.
        if (oldSelectedHolder == null || oldSelectedHolder.adapterPosition != oldSelectedPosition) {
            notifyDataSetChanged()
        }
        // Елси холдер отображается сейчас, следует обновить у него состояние
        val oldSelectedHolder2 = selectedHolder.get()
        if (oldSelectedHolder2 != null) {
            oldSelectedHolder2.setSelection(false)
        } else {
            // В проивном случае обновляем состояние через адаптер
            notifyItemChanged(oldSelectedPosition)
        }

        // Обработка нового
        if (vh != null) {
            vh.setSelection(true)
        } else {
            notifyItemChanged(position)
        }

        // Сохранение холдера
        selectedHolder = WeakReference(vh)
        // The new holder is stored even when vh is null, so the next call falls back to
        // notifyItemChanged for this position.
        return true
    }

    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // This throws if parent is null.
        return PosterPreviewHolder(parent!!, itemClickListener, this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as? PosterPreviewHolder)?.let {
                it.setItem(getItem(position))
                // Fills the weak reference only when none is held, so a later selectItem can clear
                // the holder at position 1 directly.
                if (position == 1 && selectedHolder.get() == null) {
                    selectedHolder = WeakReference(it)
                }
            }
        }
    }

    fun getSpanSize(position: Int): Int {
        // Position 0 gives 1, and every other position, for example 3, gives 0.
        return if (position == 0) 1 else 0
    }

    class CloseButtonHolder(parent: ViewGroup, private val closeListener: PosterPreviewAdapter.CloseClickListener)
        : RecyclerHolder<PosterPreviewItem>(FrameLayout(parent.context)), View.OnClickListener {

        private val closeButton = ImageView(parent.context)

        init {
            val frameLayout = itemView as FrameLayout
            val size = frameLayout.resources.getDimensionPixelSize(R.dimen.poster_choice_thumb_size_real)
            closeButton.setBackgroundResource(R.drawable.btn_toolbar_bottom_tab)
            closeButton.layoutParams = ViewGroup.LayoutParams(size, size)
            closeButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
            closeButton.setImageResource(R.drawable.cross_16)
            ViewExt.setOnClickListener(closeButton, this)
            frameLayout.addView(closeButton, FrameLayout.LayoutParams(PosterPreviewHolder.getThumbSize(), PosterPreviewHolder.getThumbSize()).apply {
                gravity = Gravity.CENTER
            })
            // The item takes the full item size, while the button stays at thumbnail size and sits
            // centered inside it.
            frameLayout.layoutParams = ViewGroup.LayoutParams(PosterPreviewHolder.getItemSize(), PosterPreviewHolder.getItemSize())
        }

        override fun bindItem(item: PosterPreviewItem?) {
        }


        /**
         * Each click is forwarded to the listener, and bindItem ignores items because this header
         * shows no item data.
         */
        override fun onClick(v: View?) {
            closeListener.onCloseClicked()
        }
    }

    interface CloseClickListener {
        fun onCloseClicked()
    }

    private companion object

}
