/*
 * Builds author list entries either from the signed-in account, given id 0, or from a group,
 * keeping its id, name and photo.
 */
package com.vk.stories.a

import com.vk.bridges.AuthBridgeProvider
import com.vk.common.recycler.RecyclerItem
import com.dalsaza.lite.api.models.Group

class AuthorItem(val id: Int, val name: String, val avatar: String?): RecyclerItem {
    /**
     * Matches the only view type the adapter can create.
     */
    override fun getViewType(): Int = 1

    companion object {
        fun currentUser(): AuthorItem {
            val user = AuthBridgeProvider.get().account
            return AuthorItem(0, user.name, user.photo)
        }

        fun fromGroup(group: Group): AuthorItem {
            return AuthorItem(group.id, group.name, group.photo)
        }
    }
}
