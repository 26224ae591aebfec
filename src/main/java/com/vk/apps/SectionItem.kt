package com.vk.apps

import com.dalsaza.lite.data.ApiApplication

/** A header row of the apps catalogue: its section (a title, and whether it has more apps than shown). */
class SectionItem(val section: Section?) {
    class Section(val id: String, val title: String, val hasMore: Boolean, val apps: List<ApiApplication>)
}
