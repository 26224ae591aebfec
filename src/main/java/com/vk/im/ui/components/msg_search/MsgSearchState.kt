package com.vk.im.ui.components.msg_search

import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg

/** A found message (none for a found dialog) with its dialog and the name shown for it. */
class MsgSearchItem(val dialog: Dialog, val msg: Msg?, val title: String = dialog.title)

/** What the search shows on its two pages (peers, messages). */
class MsgSearchState(
    val firstPageItems: List<MsgSearchItem> = emptyList(),
    val secondPageItems: List<MsgSearchItem> = emptyList(),
    val isLoading: Boolean = false,
    val firstPageChanged: Boolean = true,
    val secondPageChanged: Boolean = true
)
