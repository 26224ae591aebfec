/*
 * RxJava predicate that passes only DiscoverSearchEvent instances and drops everything else.
 */
package com.vk.search.fragment

import io.reactivex.functions.Predicate

object DiscoverEventFilter : Predicate<Any> {
   override fun test(it: Any) = it is DiscoverSearchEvent

}
