/*
 * Factory function that builds a news search fragment with trends shown, new on each call.
 */
package com.vk.search.fragment

import com.vk.core.fragments.FragmentImpl

object NewsTabFactory : () -> FragmentImpl {
   fun createNewsFragment(): FragmentImpl = NewsSearchFragment.createWithTrends(true)

   override fun invoke(): FragmentImpl = createNewsFragment()
}
