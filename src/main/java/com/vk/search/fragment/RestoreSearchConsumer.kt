/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding the function's result.
 */
package com.vk.search.fragment

import io.reactivex.functions.Consumer

class RestoreSearchConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {

   override fun accept(event: Any?) {
      function.invoke(event)
   }
}
