/*
 * Reacts to a boolean signal: on true it clears the menu apps cache, reloads the fragment's
 * pagination and refreshes its apps, while false does nothing.
 */
package com.vk.apps

import com.vk.menu.MenuAppsCache
import io.reactivex.functions.Consumer

internal class AppsCacheConsumer<T>(private val fragment: AppsFragment) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (it) {
            MenuAppsCache.clear()
            this.fragment.paginationHelper.reload(true)
            AppsFragment.refreshApps(this.fragment)
        }
    }
}
