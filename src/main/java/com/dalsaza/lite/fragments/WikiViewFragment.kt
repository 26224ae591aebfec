/*
 * Shows a wiki page as a single line of text: its title when one is given, otherwise
 * "ownerId_pageId". The builder puts the owner id, page id, title and preview flag into the
 * fragment's arguments.
 */
package com.dalsaza.lite.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/**
 * A wiki page of a community or user ("owner_page" ids), shown by its title.
 */
class WikiViewFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        TextView(inflater.context).apply {
            val args = arguments ?: Bundle()
            // With no title and no arguments both ids read as 0, giving "0_0"; owner -1 and page 5
            // give "-1_5".
            text = args.getString("title") ?: "${args.getInt("oid")}_${args.getInt("pid")}"
        }

    class WikiViewBuilder : Navigator(WikiViewFragment::class.java) {
        fun setOwnerId(id: Int) = apply { args.putInt("oid", id) }
        fun setPageId(id: Int) = apply { args.putInt("pid", id) }
        fun setTitle(title: String?) = apply { args.putString("title", title) }
        fun setPreview(preview: Boolean) = apply { args.putBoolean("preview", preview) }
    }
}
