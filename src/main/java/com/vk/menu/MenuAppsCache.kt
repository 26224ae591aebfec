package com.vk.menu

import com.dalsaza.lite.data.VkAppsList
import io.reactivex.subjects.PublishSubject

/** The side menu's apps: loaded lists are pushed into the subject; the last one is kept until [clear]. */
object MenuAppsCache {
    private val subject = PublishSubject.create<VkAppsList>()

    @Volatile
    var apps: VkAppsList? = null
        private set

    init {
        subject.subscribe { apps = it }
    }

    @JvmStatic
    fun getAppsSubject(cache: MenuAppsCache): PublishSubject<VkAppsList> = cache.subject

    fun clear() {
        apps = null
    }
}
