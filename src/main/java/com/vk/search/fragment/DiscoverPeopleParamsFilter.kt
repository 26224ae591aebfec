/*
 * RxJava predicate that lets through only PeopleSearchParamsEvent objects, dropping every other
 * event.
 */
package com.vk.search.fragment

import com.vk.search.view.PeopleSearchParamsEvent
import io.reactivex.functions.Predicate

object DiscoverPeopleParamsFilter : Predicate<Any> {
   override fun test(it: Any) = it is PeopleSearchParamsEvent

}
