/*
 * Supplies a function that wraps a list result as a pagination list, passing the list itself as
 * the items along with its total. invoke builds a new lambda on each call.
 */
package com.vk.attachpicker.base

import com.vk.core.common.VkPaginationList
import com.vk.core.serialize.Serializer
import com.dalsaza.lite.data.VKList

internal object VkListToVkPaginationListMapperProvider : Function0<(VKList<Serializer.StreamParcelable>) -> VkPaginationList<Serializer.StreamParcelable>> {

    override fun invoke(): (VKList<Serializer.StreamParcelable>) -> VkPaginationList<Serializer.StreamParcelable> {
        return createMapper()
    }

    fun createMapper(): (VKList<Serializer.StreamParcelable>) -> VkPaginationList<Serializer.StreamParcelable> {
        // Only a hasMore value of exactly 1 counts as more pages; 0 or any other number gives
        // false.
        return { vkList ->
            VkPaginationList<Serializer.StreamParcelable>(
                    vkList as ArrayList<Serializer.StreamParcelable>,
                    vkList.getTotal(),
                    vkList.getHasMore() == 1
            )
        }
    }
}
