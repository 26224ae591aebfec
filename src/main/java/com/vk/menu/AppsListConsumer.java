package com.vk.menu;

import com.dalsaza.lite.data.VkAppsList;

import io.reactivex.functions.Consumer;

/* Pushes a loaded apps list into the menu apps cache. */
final class AppsListConsumer<T> implements Consumer<VkAppsList> {
    /**
     * A single shared instance serves every subscription, since accept keeps no state.
     */
    public static final AppsListConsumer instance = new AppsListConsumer();

    @Override
    public final void accept(VkAppsList vkAppsList) {
        MenuAppsCache.getAppsSubject(MenuAppsCache.INSTANCE).onNext(vkAppsList);
    }
}
