/*
 * RxJava predicate that accepts only PeopleSearchParamsEvent objects and filters out all other
 * values.
 */
package com.vk.search.fragment

import com.vk.search.view.PeopleSearchParamsEvent
import io.reactivex.functions.Predicate

object RestorePeopleParamsFilter : Predicate<Any> {
   override fun test(it: Any) = it is PeopleSearchParamsEvent

}
