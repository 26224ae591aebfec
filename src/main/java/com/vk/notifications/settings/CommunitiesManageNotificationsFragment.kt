package com.vk.notifications.settings

/**
 * The communities whose notifications the user manages.
 */
class CommunitiesManageNotificationsFragment {

    /** The list of such communities, as the screen asks it. */
    interface CommunitiesAdapter {
        fun isEmpty(): Boolean
    }
}
