package com.vk.stories.items

import com.dalsaza.lite.UserProfile
import com.vk.stories.c.StoryDialogItem

/**
 * A row of the share-story list: a dialog or a friend, checked when the story goes there.
 */
class StoryDialogListItem(val id: Int, val title: String, val dialogItem: StoryDialogItem?, val user: UserProfile?) {
    var isChecked = false
}
