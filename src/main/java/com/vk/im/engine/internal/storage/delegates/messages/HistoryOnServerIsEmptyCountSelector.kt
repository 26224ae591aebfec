/*
 * Function object that maps a MsgHistoryOnServerIsEmpty to its count, for code that takes an
 * (MsgHistoryOnServerIsEmpty) -> Int selector.
 */
package com.vk.im.engine.internal.storage.delegates.messages

import com.vk.im.engine.models.messages.MsgHistoryOnServerIsEmpty

internal object HistoryOnServerIsEmptyCountSelector : (MsgHistoryOnServerIsEmpty) -> Int {

    override fun invoke(p1: MsgHistoryOnServerIsEmpty): Int {
        return getCount(p1)
    }

    private fun getCount(it: MsgHistoryOnServerIsEmpty): Int {
        return it.count
    }
}
