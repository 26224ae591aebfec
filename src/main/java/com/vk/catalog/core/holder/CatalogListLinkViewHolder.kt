package com.vk.catalog.core.holder

import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.R

/**
 * Вью-холдер для блока ссылок в виде списка.
 *
 * @param clickListener наблюдатель за кликами на вью.
 * @param parent родительская вью, к которой будет добавлено текущее вью.
 *
 */
class CatalogListLinkViewHolder(clickListener: View.OnClickListener, parent: ViewGroup, imagesSizeResId: List<Int>) :
    CatalogLinkViewHolder(R.layout.catalog_link_list_item, clickListener, parent, imagesSizeResId)
