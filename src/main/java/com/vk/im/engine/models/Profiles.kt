package com.vk.im.engine.models

import android.util.SparseArray
import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.models.emails.Email
import com.vk.im.engine.models.groups.Group
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.collection.IntArraySet
import com.vk.im.engine.utils.collection.IntSet

/** Ids of users, groups and e-mail contacts to load. */
class ProfilesIds(
    val userIds: IntSet = IntArraySet(),
    val groupIds: IntSet = IntArraySet(),
    val emailIds: IntSet = IntArraySet()
) {
    fun add(member: Member) {
        when (member.memberType) {
            MemberType.USER -> userIds.add(member.id)
            MemberType.GROUP -> groupIds.add(member.id)
            MemberType.EMAIL -> emailIds.add(member.id)
            MemberType.UNKNOWN -> {}
        }
    }

    fun isEmpty() = userIds.isEmpty && groupIds.isEmpty && emailIds.isEmpty

    override fun equals(other: Any?) =
        other is ProfilesIds && userIds == other.userIds && groupIds == other.groupIds && emailIds == other.emailIds

    override fun hashCode() = userIds.hashCode() * 31 + groupIds.hashCode()

    override fun toString() = "ProfilesIds(users=$userIds, groups=$groupIds, emails=$emailIds)"
}

/** Loaded users, groups and e-mail contacts, each with its missed and expired ids. */
class ProfilesInfo(
    val users: EntityIntMap<User> = EntityIntMap(),
    val groups: EntityIntMap<Group> = EntityIntMap(),
    val emails: EntityIntMap<Email> = EntityIntMap()
) {
    fun isEmpty() = users.isEmpty && groups.isEmpty && emails.isEmpty

    override fun equals(other: Any?) =
        other is ProfilesInfo && users == other.users && groups == other.groups && emails == other.emails

    override fun hashCode() = (users.hashCode() * 31 + groups.hashCode()) * 31 + emails.hashCode()

    override fun toString() = "ProfilesInfo(users=$users, groups=$groups, emails=$emails)"
}

/** Profiles just received from the server, keyed by id. */
class ProfilesSimpleInfo(
    val users: SparseArray<User> = SparseArray(),
    val groups: SparseArray<Group> = SparseArray(),
    val emails: SparseArray<Email> = SparseArray(),
    val contacts: SparseArray<Contact> = SparseArray()
) {
    /**
     * True when this info holds the profile of [memberId] or of the [invite]r: a search row that
     * shows them must be written again.
     */
    fun isDirty(memberId: Int, invite: Member?): Boolean = has(memberId) || (invite != null && has(invite.id))

    private fun has(id: Int) = users.indexOfKey(id) >= 0 || groups.indexOfKey(-id) >= 0 || groups.indexOfKey(id) >= 0 ||
        emails.indexOfKey(id) >= 0
}
