/*
 * Renders one article row on an author's page: title, subtitle, info text, an optional cover image
 * and a fave toggle icon whose look depends on whether the article has a photo. Binding fills the
 * views from the item, and some steps are posted to run once the views are laid out. Clicks are
 * wired once in the constructor and read the currently bound item, so the same listeners serve
 * every rebind. The fave icon's activated state mirrors the article's fave flag, both on bind and
 * after a toggle.
 */
package com.vk.articles.author_page.holders

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.main.R
import com.vk.articles.ArticleFragment
import com.vk.articles.author_page.ArticleAuthorPageHelper
import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.articles.author_page.items.ArticleAuthorPageItem
import com.vk.articles.preload.QueryParameters
import com.vk.common.holders.BaseItemHolder
import com.vk.core.d.RecoloredDrawable
import com.vk.core.extensions.setTextOrHide
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.util.getDrawableCompat
import com.vk.extensions.hide
import com.vk.extensions.margin
import com.vk.extensions.onClick
import com.vk.extensions.show
import com.vk.fave.FaveController
import com.vk.fave.entities.FaveMetaInfo
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.attachments.ArticleAttachment

class ArticleAuthorPageItemHolder(view: View, sortTypeProvider: () -> ArticleAuthorPageSortType) : BaseItemHolder<ArticleAuthorPageItem>(view) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    private val infoView: TextView = itemView.findViewById(R.id.info)
    private val imageView: VKImageView = itemView.findViewById(R.id.image)
    private val iconView: ImageView = itemView.findViewById(R.id.iv_action_toggle)

    init {

        // The sort type is read from the provider at click time, so the opened article gets
        // whichever sort is selected then.
        itemView.onClick {
            ArticleFragment.open(context, item.article, null, ArticleAuthorPageHelper.addArticleSortTypeToQueryParams(
                    QueryParameters().setRef("article_author_page"), sortTypeProvider()))
        }

        iconView.onClick {
            val article = item.article
            // The article is captured before the async toggle so the result can be matched against
            // whatever item is bound when the callback arrives; the second callback redraws the
            // icon from the bound article's stored fave flag.
            FaveController.toggleFave(context, ArticleAttachment(article),
                    FaveMetaInfo(item.article.ref),
                    { result, _ ->
                        // The holder may have been rebound to another article meanwhile
                        if (item.article == article) {
                            iconView.isActivated = result
                        }
                    },
                    { updateFaveState() }
            )
        }

        // Checked only once at construction; bind never shows the icon again.
        if (!FaveController.isFaveEnabled()) {
            iconView.hide()
        }
    }

    private fun updateFaveState() {
        iconView.isActivated = item.article.isFaved
    }

    // The subtitle gets two lines when the title fits on one
    private fun updateMaxLines() {
        // lineCount is only valid after layout, so the check is posted to run after the new title
        // has been measured.
        titleView.post {
            val singleLineTitle = titleView.lineCount <= 1
            subtitleView.maxLines = if (singleLineTitle) 2 else 1
        }
    }

    override fun bind(item: ArticleAuthorPageItem) {
        val article = item.article
        titleView.setTextOrHide(article.title)
        subtitleView.setTextOrHide(article.subtitle)
        infoView.setTextOrHide(item.info)
        updateMaxLines()
        if (article.photo != null) {
            // Width is 0 before the first layout; the load is then posted so the image variant is
            // picked by the measured width.
            if (imageView.width != 0) {
                imageView.load(article.photo?.getImageByWidth(imageView.width)?.url)
            } else {
                imageView.post { imageView.load(article.photo?.getImageByWidth(imageView.width)?.url) }
            }
            imageView.show()
            iconView.setImageResource(R.drawable.ic_heart_circle_24)
            // Items flagged with custom margins keep whatever margins they already have.
            if (!item.hasCustomIconMargins) {
                iconView.margin(top = largeGap, end = largeGap)
            }
        } else {
            imageView.clear()
            imageView.hide()
            // A new selector is built on every bind without a photo, so its activated and
            // non-activated states follow iconView.isActivated.
            iconView.setImageDrawable(createFaveIcon(context))
            if (!item.hasCustomIconMargins) {
                iconView.margin(top = smallGap, end = smallGap)
            }
        }
        // Runs after the icon drawable is set, so the new drawable gets the right activated state.
        updateFaveState()
    }

    companion object {

        private val smallGap = Screen.dp(2)
        private val largeGap = Screen.dp(16)

        /**
         * Activated maps to the filled heart and the negated state to the outline, both recolored
         * to the same gray.
         */
        private fun createFaveIcon(context: Context): StateListDrawable {
            val selector = StateListDrawable()
            selector.addState(intArrayOf(android.R.attr.state_activated), RecoloredDrawable(context.getDrawableCompat(
                    com.vk.res.R.drawable.ic_favorite_24), context.getColorCompat(com.vk.res.R.color.light_blue_gray)))
            selector.addState(intArrayOf(-android.R.attr.state_activated), RecoloredDrawable(context.getDrawableCompat(
                    com.vk.res.R.drawable.ic_favorite_outline_24), context.getColorCompat(com.vk.res.R.color.light_blue_gray)))

            return selector
        }
    }
}
