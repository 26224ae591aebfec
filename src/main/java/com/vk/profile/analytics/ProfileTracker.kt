package com.vk.profile.analytics

/**
 * Counts visits to profile-owned screens (an owner's page, playlist, ...) by owner and source, for
 * the stats sent with the next profile request.
 */
object ProfileTracker {
    private val visits = LinkedHashMap<String, Int>()

    @JvmStatic
    fun trackVisit(ownerId: Int, source: String) {
        synchronized(visits) {
            val key = "${ownerId}_$source"
            visits[key] = (visits[key] ?: 0) + 1
        }
    }

    /** A tap on a community's app button counts as a visit of the app from the community page. */
    @JvmStatic
    fun trackAppButtonClick(groupId: Int, appId: Int) = trackVisit(-groupId, "app$appId")

    /** Whether the user let a community page see the location (counted per answer). */
    @JvmStatic
    fun trackLocationPermission(granted: Boolean) = trackVisit(0, "location_permission_$granted")
}
