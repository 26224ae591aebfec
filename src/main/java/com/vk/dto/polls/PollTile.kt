package com.vk.dto.polls

import com.vk.dto.common.ImageSize

/** A poll background drawn as a repeated tile image. */
class PollTile(id: Int, color: Int, val images: List<ImageSize>) : PollBackground(id, color)
