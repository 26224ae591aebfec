package com.dalsaza.lite.fragments

import com.vk.core.fragments.FragmentImpl

/** Picks an entry (a city, a school ...) from the server's database by search. */
open class DatabaseSearchFragment : FragmentImpl() {
    /** Gets the picked entry, null when the pick was cleared. */
    interface DatabaseSearchCallback<T> {
        fun onSelected(v: T?)
    }
}
