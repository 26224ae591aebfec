package com.vk.dto.stats

/**
 * What a statistics chart counts; stored by name.
 */
enum class Tag {
    reach,
    visitors,
    activity
}
