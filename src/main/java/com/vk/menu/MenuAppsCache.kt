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

    /** Loads the menu's apps (apps.getMenu) into the subject. */
    fun reload(): io.reactivex.disposables.Disposable = com.vk.api.base.ApiRequest<org.json.JSONObject>("apps.getMenu").toUiObservable()
        .map { VkAppsList(it.getJSONObject("response")) }
        .subscribe(AppsListConsumer.instance, io.reactivex.functions.Consumer { com.dalsaza.lite.utils.L.d(it) })

    fun clear() {
        apps = null
    }
}
