/*
 * Handles the popup menu of an app row: the shortcut item adds a shortcut for the application, and
 * the pin item pins or unpins it according to its current pinned state, both through AppsFragment
 * with the holder's fragment.
 */
package com.vk.apps

import android.view.MenuItem
import android.widget.PopupMenu
import com.dalsaza.lite.R
import com.dalsaza.lite.data.ApiApplication

internal class AppMenuItemClickListener(holder: AppViewHolder, application: ApiApplication) : PopupMenu.OnMenuItemClickListener {
    private val application: ApiApplication = application
    private val holder: AppViewHolder = holder

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.action_addshortcut) {
            AppsFragment.addShortcut(this.holder.fragment, this.application)
        } else if (item.getItemId() == R.id.action_pin) {
            if (this.application.isPinned) {
                AppsFragment.unpin(this.holder.fragment, this.application)
            } else {
                AppsFragment.pin(this.holder.fragment, this.application.id)
            }
        }
        // Returns true for every item, unrecognised ones included, so the click always counts as
        // handled.
        return true
    }
}
