/*
 * Pairs a chat dialog with the profile info needed to draw it.
 */
package com.vk.stories.c

import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog

class StoryDialogItem(val dialog: Dialog, val profilesInfo: ProfilesSimpleInfo)
