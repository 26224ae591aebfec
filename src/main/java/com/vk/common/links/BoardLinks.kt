package com.vk.common.links

import android.content.Context
import com.vk.wall.thread.CommentThreadFragment

/**
 * Opens a community's board topic: its comments, from [offset].
 */
object BoardLinks {
    @JvmStatic
    fun openTopic(context: Context, groupId: Int, topicId: Int, offset: Int, ref: String?) =
        CommentThreadFragment.builder(-groupId, topicId).apply {
            args.putInt("offset", offset)
            args.putString("ref", ref)
        }.open(context)
}
