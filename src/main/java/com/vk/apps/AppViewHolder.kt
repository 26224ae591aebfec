/*
 * A catalogue row that is a bare TextView showing the app's title, with a star in front when the
 * app is pinned. A tap goes to AppViewHolderClick. A long tap builds a popup with a shortcut item
 * and a pin or unpin item, handled by AppMenuItemClickListener with this holder and the bound app.
 */
package com.vk.apps

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.ApiApplication

/** An app row: a tap opens the app, a long tap offers a shortcut and pinning. */
class AppViewHolder(parent: ViewGroup, val fragment: AppsFragment) : RecyclerView.ViewHolder(TextView(parent.context)) {
    class Item(val app: ApiApplication)

    /**
     * Set by bind and null until the first bind, so a long tap before then does nothing and
     * returns false.
     */
    private var item: Item? = null

    init {
        itemView.setOnClickListener(AppViewHolderClick(this))
        itemView.setOnLongClickListener {
            val app = item?.app ?: return@setOnLongClickListener false
            val menu = PopupMenu(itemView.context, itemView)
            menu.menu.add(0, R.id.action_addshortcut, 0, R.string.apps_add_shortcut)
            // The label follows the current pin state, so a pinned app offers unpin.
            menu.menu.add(0, R.id.action_pin, 1, if (app.isPinned) R.string.apps_unpin else R.string.apps_pin)
            menu.setOnMenuItemClickListener(AppMenuItemClickListener(this, app))
            menu.show()
            true
        }
    }

    fun bind(item: Item) {
        this.item = item
        (itemView as TextView).text = (if (item.app.isPinned) "★ " else "") + item.app.title
    }

    companion object {
        /**
         * Valid only after bind, because an unbound holder throws on the !!.
         */
        @JvmStatic
        fun getItem(holder: AppViewHolder): Item = holder.item!!
    }
}
