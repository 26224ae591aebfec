/*
 * Inflates a list entry view and wraps it, with a style, in an ActionVh.
 */
package com.vk.j.a

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Объект-фабрика для создания [ActionVh].
 */
object ActionVhFactory {

    fun create(inflater: LayoutInflater, parent: ViewGroup, style: ActionStyle): ActionVh {
        // Parent supplies layout params only; the view is not attached to it.
        val layout = inflater.inflate(R.layout.vklib_actionslistview_entry, parent, false)
        return ActionVh(layout, style)
    }

}
