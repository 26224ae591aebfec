/*
 * Draws a selectable dialog or user row with a title, avatar and check box. It reports each check
 * change with the row position, the new state and the item id.
 */
package com.vk.stories.d

import android.widget.CheckBox
import android.widget.TextView
import android.view.ViewGroup
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.stories.items.StoryDialogListItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoriesDialogHolder(parent: ViewGroup, onCheckedChange: ((Int, Boolean, Int) -> Unit)?) : RecyclerHolder<StoryDialogListItem>(R.layout.story_author_dialog_item, parent) {
    private val avatar: AvatarView = itemView.findViewById(R.id.photo)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val checkBox: CheckBox = itemView.findViewById(R.id.check)
    init {
        // A tap anywhere on the row flips the box, which then fires the listener below.
        itemView.setOnClickListener {
            checkBox.toggle()
        }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            onCheckedChange?.invoke(adapterPosition, isChecked, item.id)
        }
    }

    override fun bindItem(item: StoryDialogListItem?) {
        if (item == null) return
        title.text = item.title
        checkBox.isChecked = item.isChecked
        // When both a dialog and a user are set, the user is bound last, and its avatar is the one
        // shown.
        item.dialogItem?.let {
            avatar.bindDialog(it.dialog, it.profilesInfo)
        }
        item.user?.let {
            avatar.bindUser(it)
        }
    }
}
