/*
 * Caches views by their id for later lookup; putting a second view with the same id replaces the
 * first.
 */
package com.vk.core.dialogs.adapter

import android.support.v4.util.SimpleArrayMap
import android.view.View

class ViewReferrer {
    private val views = SimpleArrayMap<Int, View>()

    fun <V : View> getView(id: Int): V {
        return views[id] as V
    }

    fun putView(view: View) {
        views.put(view.id, view)
    }
}
