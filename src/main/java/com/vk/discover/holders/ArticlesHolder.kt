/*
 * Shows a LatestNewsItem as a row with title, caption and thumbnail, and opens the item's link
 * when the row is tapped. The placeholder icon is set once in init. Only an open that succeeds
 * reaches LatestNewsItem.handleOpened, through ArticleOpenCallback.
 */
package com.vk.discover.holders

import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.res.R
import com.vk.common.links.OpenCallback
import com.vk.common.links.OpenFunctions
import com.vk.core.d.RecoloredDrawable
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.utils.V

class ArticlesHolder(container: ViewGroup) : RecyclerHolder<LatestNewsItem>(2131493122, container),
    View.OnClickListener {

    private val titleView: TextView = itemView.findViewById(R.id.text)
    private val captionView: TextView = itemView.findViewById(R.id.caption)
    private val imageView: VKImageView = itemView.findViewById(R.id.image)

    init {
        itemView.setOnClickListener(this)

        // The article icon is tinted with the placeholder colour and inset 18dp on every side, so
        // it sits smaller inside the image area.
        imageView.setPlaceholderImage(InsetDrawable(
            RecoloredDrawable(getResources().getDrawable(com.vk.ui.R.drawable.ic_article_36), getResources().getColor(com.vk.ui.R.color.placeholder_foreground)),
            V.dp(18f), V.dp(18f), V.dp(18f), V.dp(18f)
        ))
    }

    override fun bindItem(item: LatestNewsItem) {
        titleView.text = item.title
        captionView.text = item.caption
        // A missing image or an empty URL clears the view, so a reused holder does not keep the
        // previous item's picture.
        val imagePath = item.image?.getImageByWidth(V.dp(64f))?.getUrl()
        if (imagePath.isNullOrEmpty()) {
            imageView.clear()
        } else {
            imageView.load(imagePath)
        }
    }

    override fun onClick(v: View) {
        if (ViewExt.isClickBlocked()) return
        val item = this.item

        OpenFunctions.open(getContext(), item.link, ArticleOpenCallback(item))
    }

    /**
     * The item is captured here so it is marked as opened only when opening succeeds.
     */
    class ArticleOpenCallback(private val item: LatestNewsItem) : OpenCallback {
        override fun onSuccess() {
            LatestNewsItem.handleOpened(item)
        }
    }

}
