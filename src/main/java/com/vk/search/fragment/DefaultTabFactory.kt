/*
 * Supplies a new AllSearchFragment each time it is invoked as a factory function.
 */
package com.vk.search.fragment

object DefaultTabFactory : () -> AllSearchFragment {
   fun createAllFragment(): AllSearchFragment = AllSearchFragment()

   override fun invoke(): AllSearchFragment = createAllFragment()
}
