/*
 * Fluent builder of AppsFragment arguments that stores a section id and a title under the
 * sectionId and title keys, and each setter returns the builder.
 */
package com.vk.apps

import com.vk.navigation.Navigator

class AppsFragmentBuilder : Navigator(AppsFragment::class.java) {
    fun setSectionId(sectionId: String): AppsFragmentBuilder {
        args.putString("sectionId", sectionId)
        return this
    }

    fun setTitle(title: String): AppsFragmentBuilder {
        args.putString("title", title)
        return this
    }
}
