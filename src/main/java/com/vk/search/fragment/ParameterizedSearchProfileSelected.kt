/*
 * Function object that records each selected profile through the adapter's addRecentProfile
 * method.
 */
package com.vk.search.fragment

import com.dalsaza.lite.UserProfile

class ParameterizedSearchProfileSelected(private val adapter: ParameterizedSearchFragment.ParameterizedSearchAdapter) : (UserProfile) -> Unit {

    private fun onProfileSelected(p1: UserProfile) {
        adapter.addRecentProfile(p1)
    }

    override fun invoke(p1: UserProfile) {
        onProfileSelected(p1)
    }
}
