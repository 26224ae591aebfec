/*
 * The row that HistoryAttachesModel makes for an attach that is not an audio.
 */
package com.vk.im.ui.components.attaches_history.attaches.model.simple

import com.vk.im.engine.models.attaches.HistoryAttach
import com.vk.im.ui.views.adapter.ListItem

data class SimpleAttachListItem(val historyAttach: HistoryAttach) : ListItem
