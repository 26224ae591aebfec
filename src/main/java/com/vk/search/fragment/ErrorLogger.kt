/*
 * RxJava error consumer that passes each throwable to L.d instead of letting it propagate.
 */
package com.vk.search.fragment

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
   override fun accept(e: Throwable) {
      L.d(e)
   }

}
