package com.vk.im.engine.models

/**
 * Sort key of a list entry: a larger value sorts later.
 */
data class Weight(val value: Long) : Comparable<Weight> {

    override fun compareTo(other: Weight): Int = value.compareTo(other.value)

    companion object {
        @JvmField
        val EMPTY = Weight(0L)

        @JvmStatic
        fun default(): Weight = EMPTY
    }
}
